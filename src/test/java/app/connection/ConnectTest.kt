/*
 * Runs initializeSdk with a MethodChannel.Result that records the reply Dart would get, then idles
 * the main looper until a reply arrives. The first test sets up the SDK and checks the things it
 * creates: preferences, database, stored app id and typing expiry. It also checks that
 * re-initializing keeps the stats buffer and that a new app id replaces the stored one. The other
 * tests cover the set-up without local caching and a cache database that cannot open. Each test
 * resets the SDK state first.
 */
package app.connection

import android.os.Looper
import app.cache.AppPrefs
import app.cache.ChannelCache
import app.channel.awaitMain
import app.chat.sync.GroupChannel
import com.google.gson.JsonParser
import app.chat.InitFailureHandler
import app.message3.InitParams
import app.sdk.MessagingSdk
import app.sdk.resetSdkState
import app.tracking.EventTracker
import com.gamania.gim.sdk.internal.caching.db.GIMDatabase
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConnectTest {
    /**
     * Holds initializeSdk's return value for the last call.
     */
    private var returned = false

    /** What the init handler replies to Dart: true, or the error code. */
    private fun initialize(appId: String, useCaching: Boolean = true): Any? {
        // Unit means no reply yet. It stays apart from a success(null) reply.
        var reply: Any? = Unit
        val result = object : MethodChannel.Result {
            override fun success(result: Any?) { reply = result }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { reply = errorCode }
            override fun notImplemented() {}
        }
        val params = InitParams(RuntimeEnvironment.getApplication(), appId)
        // InitParams fixes useCaching at true; the set-up without local caching is reached by changing the field
        InitParams::class.java.getDeclaredField("useCaching").apply { isAccessible = true }.setBoolean(params, useCaching)
        returned = initializeSdk(params, InitFailureHandler(result))
        // Waits at most 10 s, idling the looper in 5 ms steps. If no reply comes, Unit is
        // returned.
        val deadline = System.currentTimeMillis() + 10_000
        while (reply == Unit && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return reply
    }

    @Test
    fun initSetsUpTheSdkOnceStartsTypingExpiryAndAnAppIdChangeReplacesTheStoredId() {
        resetSdkState()
        assertEquals(true, initialize("app1"))
        assertTrue(MessagingSdk.isInitialized())
        assertNotNull(AppPrefs.prefs)
        assertNotNull(GIMDatabase.instance)
        // The app id is stored under KEY_CURRENT_APPID.
        assertEquals("app1", AppPrefs.getString("KEY_CURRENT_APPID"))

        // Once set up, typing indicators 10 s old expire from the cached group channels
        val channel = GroupChannel(JsonParser.parseString("""{"channel_url":"typing"}"""))
        // Bob's entry is 11 s old and carol's is fresh. Once the expiry runs on the main thread,
        // only carol is left.
        channel.typingUsers["bob"] = Pair(System.currentTimeMillis() - 11_000, null)
        channel.typingUsers["carol"] = Pair(System.currentTimeMillis(), null)
        ChannelCache.putChannel(channel)
        awaitMain { channel.typingUsers.keys == setOf("carol") }

        // The same app id again only reports success: no new stats buffer
        val buffer = EventTracker.buffer
        assertNotNull(buffer)
        assertEquals(true, initialize("app1"))
        assertSame(buffer, EventTracker.buffer)

        // A different app id still answers true and overwrites the stored id.
        assertEquals(true, initialize("app2"))
        assertEquals("app2", AppPrefs.getString("KEY_CURRENT_APPID"))
    }

    @Test
    fun initWithoutLocalCachingFinishesBeforeConnectReturns() {
        resetSdkState()
        assertEquals(true, initialize("app5", useCaching = false))
        // initializeSdk itself returned true in this set-up.
        assertTrue(returned)
    }

    @Test
    fun initFailsWhenTheCacheDatabaseCannotOpen() {
        resetSdkState()
        // A directory at the database file's path keeps the database from opening. The reply is
        // then the error code "0".
        RuntimeEnvironment.getApplication().getDatabasePath("gim_master.db").mkdirs()
        assertEquals("0", initialize("app3"))
    }
}
