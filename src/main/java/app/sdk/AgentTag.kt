/*
 * An SDK extension that reports its version in the GIM-User-Agent header, under its prefix.
 */
package app.sdk

class AgentTag(val prefix: String)
