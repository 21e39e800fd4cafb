/*
 * Holds the chat plugin's init handler for the cache database (GIMDatabase.initHandler), which the open
 * delegate tells when the tables are dropped.
 */
package app.collect

class CacheCallback(@JvmField val target: Any?, @JvmField val kind: Int)
