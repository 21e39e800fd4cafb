/*
 * Drives the analytics method channel from a simulated Dart side. It checks that the app instance
 * id stays the same between reads until a data reset replaces it, and that a session id is
 * reported only while collection is enabled. It also checks that the reset, the collection toggle
 * and setting a user id each answer with null.
 */
package analytics

import com.gamania.cosmate.DartPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnalyticsPluginTest {
    private val channel = "plugins.flutter.io/firebase_analytics"

    @Test
    fun idsResetCollectionAndUserIdAnswerDart() {
        val dart = DartPlayer()
        val id = dart.invoke(channel, "Analytics#getAppInstanceId") as String
        assertEquals(id, dart.invoke(channel, "Analytics#getAppInstanceId"))
        assertNull(dart.invoke(channel, "Analytics#resetAnalyticsData"))
        // The reset must produce a new instance id, different from the one read twice before it.
        assertNotEquals(id, dart.invoke(channel, "Analytics#getAppInstanceId"))
        assertNotNull(dart.invoke(channel, "Analytics#getSessionId"))
        assertNull(dart.invoke(channel, "Analytics#setAnalyticsCollectionEnabled", mapOf("enabled" to false)))
        // Collection was just switched off, so no session id is reported any more.
        assertNull(dart.invoke(channel, "Analytics#getSessionId"))
        assertNull(dart.invoke(channel, "Analytics#setUserId", mapOf("userId" to "alice")))
    }
}
