/*
 * Holds the SDK's stats buffer, which connect creates on every full setup.
 */
package app.tracking

import stats.events.StatsBuffer

object EventTracker {
    @JvmField
    var buffer: StatsBuffer? = null

    /** A warning with its cause in the log (CameraX's Logger.w, merged here by the shrinker). */
    @JvmStatic
    fun logWarning(tag: String, message: String, e: Throwable?) {
        android.util.Log.w(tag, message, e)
    }
}
