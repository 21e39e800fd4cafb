/* Stand-ins for unknown library entries sorted by the size of their info (SizedEntry) or by time (TimedEntry). */
package entries

class SizedEntry(@JvmField val info: Info) {
    class Info(@JvmField val size: Long)
}

class TimedEntry(@JvmField val time: Long)
