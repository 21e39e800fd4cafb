/*
 * Sets the logger's minimum level to WARN and logs at debug, warn-with-tag and error. It checks
 * Robolectric's captured logs: the debug line is dropped, the tagged line gets a suffixed tag, and
 * the message is prefixed with the caller and has its format arguments applied.
 */
package app.logging

import android.util.Log
import app.connection.LogLevel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class LoggerTest {
    @Test
    fun levelFilterAndCallerTag() {
        // Below WARN, the debug call must not log.
        GimLogger.minLevel = LogLevel.WARN
        ShadowLog.clear()
        GimLogger.debug("dropped %d", 1)
        GimLogger.warnTagged("Net", "retry %d", 2)
        GimLogger.error("failed")
        val logs = ShadowLog.getLogs().filter { it.tag.startsWith("GIM") }
        // A tagged call logs under the common prefix, then ":" and the tag; an untagged call uses
        // the bare prefix.
        assertEquals(listOf("GIM:Net", "GIM"), logs.map { it.tag })
        // The caller's class and method come in brackets before the formatted text.
        assertEquals("[LoggerTest.levelFilterAndCallerTag()] retry 2", logs[0].msg)
        assertEquals(listOf(Log.WARN, Log.ERROR), logs.map { it.type })
        // minLevel is global, so it is set back for other tests.
        GimLogger.minLevel = LogLevel.VERBOSE
    }
}
