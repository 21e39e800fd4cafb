/*
 * Holds the SDK's stats buffer, which connect creates on every full setup.
 */
package app.tracking

import stats.events.StatsBuffer

object EventTracker {
    @JvmField
    var buffer: StatsBuffer? = null

    /** Logs a warning with its cause. */
    @JvmStatic
    fun logWarning(tag: String, message: String, e: Throwable?) {
        android.util.Log.w(tag, message, e)
    }
}
