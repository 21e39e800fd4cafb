/*
 * An output entry of GimLogger.sinks; GimLogger.log prints each message once per entry to Logcat.
 */
package app.logging

class LogcatPrinter
