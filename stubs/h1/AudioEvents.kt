/* Stand-ins for Media3's analytics event (h1.c_2, an event flag holder) and the collector's MediaPeriodQueueTracker (h1.PeriodQueue, e = the reading period). */
package h1

class c_2(@JvmField val kind: Int)

class PeriodQueue {
    @JvmField var e: Any? = null
}
