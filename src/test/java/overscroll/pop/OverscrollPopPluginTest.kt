/*
 * Checks through DartPlayer that overscroll_pop answers getPlatformVersion with "Android" and the
 * release string, and reports pop as not implemented.
 */
package overscroll.pop

import android.os.Build
import com.gamania.cosmate.DartPlayer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OverscrollPopPluginTest {
    @Test
    fun platformVersionAnsweredAndOtherMethodsNotImplemented() {
        val dart = DartPlayer()
        assertEquals("Android ${Build.VERSION.RELEASE}", dart.invoke("overscroll_pop", "getPlatformVersion"))
        assertEquals(DartPlayer.NotImplemented, dart.invoke("overscroll_pop", "pop"))
    }
}
