/*
 * Alice initializes, connects and listens to the event stream through a DartPlayer, then creates a
 * group channel. Each test then changes something from outside: another user's socket, a REST
 * leave made with bob's session, a Dart refresh call or dropped sockets. It then waits for the
 * matching event on the stream. Property initializers and init run in their written order, so the
 * server starts and its URLs are published before SDK state is reset and the DartPlayer is built.
 */
package app.chat

import chatserver.ChatServer
import com.gamania.cosmate.DartPlayer
import com.gamania.cosmate.MainActivity.Companion.CHAT_CHANNEL
import com.google.gson.JsonObject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.WebSocketListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Channel and connection events reach Dart on "vyin_chat_message_stream", from the chat server stand-in's frames. */
@RunWith(RobolectricTestRunner::class)
class ChannelEventsTest {
    private val server = ChatServer().start().also {
        // Set here so the URLs are in place before init resets the SDK and the DartPlayer is
        // built.
        System.setProperty("chat.apiHost", it.apiUrl)
        System.setProperty("chat.wsHost", it.wsUrl)
    }

    init {
        // Runs after the server property and before the DartPlayer, because Kotlin runs
        // initializers in the order they are written.
        app.sdk.resetSdkState()
    }

    private val dart = DartPlayer()
    private val stream = "vyin_chat_message_stream"

    @After
    fun stop() {
        app.session.ConnectionManager.connectionManager.disconnect(true, null)
        server.close()
    }

    /**
     * Sends a method call on CHAT_CHANNEL with the pairs passed as an argument map.
     */
    private fun call(method: String, vararg args: Pair<String, Any?>) = dart.invoke(CHAT_CHANNEL, method, mapOf(*args))

    /** Alice connects, listens to the stream and has a channel with [others]. */
    private fun channelWith(vararg others: String): String {
        assertEquals(true, call("initialize", "appId" to "app"))
        assertEquals(true, call("connect", "userId" to "alice", "appId" to "app", "demo" to false))
        dart.invoke(stream, "listen")
        @Suppress("UNCHECKED_CAST")
        return (call("createGroupChannel", "userIds" to listOf("alice", *others)) as Map<String, Any?>)["channel_url"] as String
    }

    /** The stream's events of [type], waiting up to 10 s until there are [count]. */
    @Suppress("UNCHECKED_CAST")
    private fun events(type: String, count: Int = 1): List<Map<String, Any?>> {
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            // received is read under its lock and copied, because events may be added from another
            // thread while the test reads.
            val found = synchronized(dart.received) { dart.received.filter { it.first == stream }.map { it.second as Map<String, Any?> } }
                .filter { it["type"] == type }
            // At the deadline it returns whatever it has, even fewer than count, and the caller's
            // asserts then fail.
            if (found.size >= count || System.currentTimeMillis() > deadline) return found
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    @Test
    fun messageFromAnotherUserChangesTheChannel() {
        val url = channelWith("bob")
        // Bob joins over a raw WebSocket named only by the user_id query parameter.
        val bob = OkHttpClient().newWebSocket(Request.Builder().url(server.wsUrl + "/?user_id=bob").build(), object : WebSocketListener() {})
        // The frame is the command name MESG followed directly by its JSON body.
        bob.send("MESG" + JsonObject().apply { addProperty("channel_url", url); addProperty("message", "hello"); addProperty("req_id", "b1") })
        val changed = events("onChannelChanged")
        bob.close(1000, null)
        // The event carries only its type and the channel_url.
        assertEquals(listOf(mapOf("type" to "onChannelChanged", "channel_url" to url)), changed)
    }

    @Test
    fun memberWhoLeftIsAnnouncedWithTheChannelAsItIsNow() {
        val url = channelWith("bob", "carol")
        // Registering bob's session key on the server lets the REST leave below be accepted as
        // bob's.
        server.sessions["bob-key"] = "bob"
        OkHttpClient().newCall(Request.Builder().url("${server.apiUrl}/v3/group_channels/$url/leave").header("Session-Key", "bob-key")
            .put("""{"user_id":"bob"}""".toRequestBody("application/json".toMediaType())).build()).execute().close()
        val channel = events("onUserLeft").single()["channel"] as Map<*, *>
        // The channel in the event reflects the state after the leave, with carol as its user_id.
        assertEquals(listOf(url, "carol"), listOf(channel["channel_url"], channel["user_id"]))
    }

    @Test
    fun metadataUpdateIsAnnouncedAsChannelUpdate() {
        val url = channelWith("bob")
        // The call answers true, and the channelUpdate event carries the channel with bob as its
        // user_id.
        assertEquals(true, call("notifyChannelRefresh", "channelUrl" to url, "extra" to mapOf("reason" to "edit")))
        val channel = events("channelUpdate").single()["channel"] as Map<*, *>
        assertEquals(listOf(url, "bob"), listOf(channel["channel_url"], channel["user_id"]))
    }

    @Test
    fun lostConnectionIsAnnouncedUntilItIsOpenAgain() {
        channelWith()
        server.dropSockets()
        // Dropping the sockets yields three state events, in order: CLOSED, CONNECTING, then OPEN.
        assertEquals(listOf("CLOSED", "CONNECTING", "OPEN"), events("onConnectionStateChanged", 3).map { it["state"] })
    }
}
