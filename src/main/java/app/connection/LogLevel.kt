/*
 * Log levels of the SDK logger, lowest first; priority is the Logcat priority of the level.
 */
package app.connection

import android.util.Log

enum class LogLevel(val priority: Int) {
    VERBOSE(Log.VERBOSE),
    DEBUG(Log.DEBUG),
    INFO(Log.INFO),
    WARN(Log.WARN),
    ERROR(Log.ERROR)
}
