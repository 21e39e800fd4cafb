package app.connection

import app.cache.AppPrefs
import app.sdk.MessagingSdk
import app.tracking.EventTracker
import com.gamania.cosmate.DartPlayer
import com.gamania.gim.sdk.internal.caching.db.GIMDatabase
import io.flutter.plugin.common.FlutterException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ConnectTest {
    private fun initialize(dart: DartPlayer, appId: String) = dart.invoke("vyin_chat", "initialize", mapOf("appId" to appId))

    @Test
    fun initializeSetsUpTheSdkOnceAndAnAppIdChangeReplacesTheStoredSession() {
        GIMDatabase.instance = null
        val dart = DartPlayer()
        assertEquals(true, initialize(dart, "app1"))
        assertTrue(MessagingSdk.isInitialized())
        assertNotNull(AppPrefs.prefs)
        assertNotNull(GIMDatabase.instance)
        assertEquals("app1", AppPrefs.getString("KEY_CURRENT_APPID"))

        // The same app id again only reports success: no new stats buffer
        val buffer = EventTracker.buffer
        assertNotNull(buffer)
        assertEquals(true, initialize(dart, "app1"))
        assertSame(buffer, EventTracker.buffer)

        assertEquals(true, initialize(dart, "app2"))
        assertEquals("app2", AppPrefs.getString("KEY_CURRENT_APPID"))
    }

    @Test
    fun initializeFailsWhenTheCacheDatabaseCannotOpen() {
        GIMDatabase.instance = null
        RuntimeEnvironment.getApplication().getDatabasePath("gim_master.db").mkdirs()
        val error = try {
            initialize(DartPlayer(), "app3")
            null
        } catch (e: FlutterException) {
            e
        }
        assertNotNull(error)
    }
}
