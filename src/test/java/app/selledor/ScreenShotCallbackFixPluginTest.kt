package app.selledor

import android.os.Environment
import android.os.Looper
import com.gamania.cosmate.DartPlayer
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScreenShotCallbackFixPluginTest {
    private val host = "dev.flutter.pigeon.screenshot_callback_fix.ScreenShotCallbackHostApi"

    /** Dart calls a host method with no arguments: a null message; returns the decoded reply. */
    private fun DartPlayer.call(method: String) = message("$host.$method", null)

    private fun DartPlayer.callbacks() = synchronized(received) { received.count { it.first.endsWith(".screenShotCallback") } }

    /** Runs the main looper for up to `millis` or until `done`. */
    private fun idleUntil(millis: Long, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + millis
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun aScreenshotWhileWatchedReachesDartOnce() {
        val dart = DartPlayer()
        val folder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots")
        folder.mkdirs()
        assertEquals(listOf(null), dart.call("initialize"))
        File(folder, "Screenshot_1.png").writeBytes(byteArrayOf(1))
        idleUntil(5000) { dart.callbacks() == 1 }
        assertEquals(1, dart.callbacks())

        // After dispose a new screenshot is not told
        assertEquals(listOf(null), dart.call("dispose"))
        File(folder, "Screenshot_2.png").writeBytes(byteArrayOf(2))
        idleUntil(1000) { false }
        assertEquals(1, dart.callbacks())
    }
}
