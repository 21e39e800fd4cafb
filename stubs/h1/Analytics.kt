/*
 * Stand-in for Media3's analytics types under their shrunk names: h1.d_2 AnalyticsCollector
 * (e = event times), h1.b_2 AnalyticsListener, h1.g_2 MediaMetricsListener (b = session manager,
 * o/p/q = pending video, audio and text format updates), h1.a_2 EventTime (b = timeline,
 * d = media period id).
 */
package h1

class d_2 {
    @JvmField var e: Any? = null
    @JvmField val d = PeriodQueue()
    @JvmField val reported = ArrayList<Int>()

    /** generateEventTime for a media period. */
    fun I(mediaPeriodId: w1.F_2?): Any? = mediaPeriodId

    /** sendEvent: reports an event of a kind at an event time. */
    fun L(eventTime: Any?, eventFlag: Int, event: c_2) {
        reported.add(eventFlag)
    }
}

interface b_2

open class g_2(@JvmField val b: SessionManager) : b_2 {
    @JvmField var o: K4.g_2? = null
    @JvmField var p: K4.g_2? = null
    @JvmField var q: K4.g_2? = null
    @JvmField var lastEvents: a0.a_2? = null

    /** onEvents: keeps the events of the last call. */
    open fun d(player: Z0.L_2, events: a0.a_2) {
        lastEvents = events
    }

    /** The playback session manager: the session id of a media period. */
    interface SessionManager {
        fun c(timeline: Any?, mediaPeriodId: Any): String
    }
}

class a_2(@JvmField val b: Any?, @JvmField val d: Any?)
