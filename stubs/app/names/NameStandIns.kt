/*
 * Stand-ins for two library helpers: ChannelNames.stateIndex (the when-mapping of a CameraX state
 * enum to its index; an Int state is its own index) with concat (the stdlib's string concatenation
 * of the shrunk build), and Media3's
 * MediaPeriodQueueTracker.findCurrentPlayerMediaPeriodInQueue (PeriodQueueTracker).
 */
package app.names

import app.collect.CopiedList
import app.media.MediaPeriodKey
import app.playback.TimelinePeriod
import app.player.PlayerImpl

object ChannelNames {
    @JvmStatic
    fun stateIndex(state: Any?): Int = when (state) {
        is Int -> state
        is Enum<*> -> state.ordinal
        else -> -1
    }

    @JvmStatic
    fun concat(vararg parts: Any?): String = parts.joinToString("")
}

object PeriodQueueTracker {
    /** The queued period of the player's current window, else the playing period. */
    @JvmStatic
    fun findCurrentPeriod(player: Any?, queue: CopiedList, playingPeriod: MediaPeriodKey?, period: TimelinePeriod?): MediaPeriodKey? {
        val window = (player as? PlayerImpl)?.currentWindowIndex ?: return playingPeriod
        return queue.filterIsInstance<MediaPeriodKey>().firstOrNull { it.windowIndex == window } ?: playingPeriod
    }
}
