/* Stand-in for a Facebook SDK report sorted by its optional timestamp. */
package timestamps

class TimestampItem(@JvmField val timestamp: Long?)
