/* Callbacks handed to a channel task along with its result handler (kind 24 for channel creation). */
package app.chat.sync

class ChannelCallbacks(@JvmField val kind: Int) {
    companion object {
        /** The monotonic clock in microseconds (CameraX's buffer timestamps, merged here by the shrinker). */
        @JvmStatic
        fun currentTimeMicros(): Long = System.nanoTime() / 1000
    }
}
