/*
 * Stand-ins for Media3 analytics types TaskRunnable kind 26 uses: the player (current window and
 * timeline), the analytics collector with its MediaPeriodQueueTracker, and the listener bridge.
 */
package app.player

import app.media.MediaPeriodKey

class PlayerImpl(var currentWindowIndex: Int, private var timeline: Any?) {
    fun currentTimeline(): Any? = timeline
}

class PeriodTracker {
    var queue: Any? = null
    var playingPeriod: MediaPeriodKey? = null
    var readingPeriod: MediaPeriodKey? = null
    var currentPeriod: MediaPeriodKey? = null
    var period: Any? = null
    var timeline: Any? = null

    fun updateTimeline(value: Any?) {
        timeline = value
    }
}

class AnalyticsCollector(@JvmField val player: Any?) {
    @JvmField val periodTracker = PeriodTracker()
}

class PlayerListenerBridge(@JvmField val collector: AnalyticsCollector)
