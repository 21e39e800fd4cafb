/*
 * Drives the chat method channel through DartPlayer the way Dart calls it, against a ChatServer
 * that each test instance starts on its own. Each test checks two things: the reply Dart would
 * get, and what the server recorded in its users, channels, messages and blocks maps. Error
 * replies arrive as FlutterException and are read by their code or message. Work that the SDK
 * posts to the app's thread runs only while idleUntil idles Robolectric's main looper. The
 * server's URLs must be in the system properties before the SDK reset and before any call reaches
 * the network.
 */
package app.chat

import app.chat.sync.OpenChannel
import app.ping.PluginHelpers
import chatserver.ChatServer
import com.gamania.cosmate.DartPlayer
import com.gamania.cosmate.MainActivity.Companion.CHAT_CHANNEL
import com.google.gson.JsonObject
import io.flutter.plugin.common.FlutterException
import java.awt.image.BufferedImage
import java.io.File
import java.net.URL
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import javax.imageio.ImageIO
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The chat channel driven as Dart drives it, against the chat server stand-in. */
@RunWith(RobolectricTestRunner::class)
class ChatChannelTest {
    /**
     * Kotlin runs field initializers and init blocks in declaration order. The host properties are
     * therefore set before the SDK reset below. JUnit builds a new instance for each test, so
     * every test gets its own server and ports.
     */
    private val server = ChatServer().start().also {
        System.setProperty("chat.apiHost", it.apiUrl)
        System.setProperty("chat.wsHost", it.wsUrl)
    }

    /**
     * Clears SDK state that an earlier test in the same JVM may have left behind, so that
     * initialize and connect start from nothing.
     */
    init {
        app.sdk.resetSdkState()
    }

    private val dart = DartPlayer()

    @After
    fun stop() {
        // The shared connection is closed before the server it points at.
        app.session.ConnectionManager.connectionManager.disconnect(true, null)
        server.close()
    }

    /**
     * The named arguments become the map Dart would send, and the decoded reply is returned as is.
     */
    private fun call(method: String, vararg args: Pair<String, Any?>) = dart.invoke(CHAT_CHANNEL, method, mapOf(*args))

    /**
     * Returns the error reply as a value. If the call answers normally, the AssertionError is
     * thrown; it is not a FlutterException, so it escapes the catch and fails the test.
     */
    private fun fails(method: String, vararg args: Pair<String, Any?>): FlutterException =
        try {
            call(method, *args)
            throw AssertionError("$method answered")
        } catch (e: FlutterException) {
            e
        }

    /**
     * Both steps must answer true. The default user "alice" is the one channelWithBob and the
     * server maps are checked against.
     */
    private fun connect(user: String = "alice") {
        assertEquals(true, call("initialize", "appId" to "app"))
        assertEquals(true, call("connect", "userId" to user, "appId" to "app", "demo" to false))
    }

    /** Runs the main looper, as the app's thread, until [done] holds (10 s at most). */
    private fun idleUntil(done: () -> Boolean) {
        // The budget is 10 s. Each round idles the looper, then sleeps 5 ms so that socket threads
        // can post more work. On timeout the loop simply ends, and the caller's assertions report
        // the failure.
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline && !done()) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /**
     * Connects as alice first. In the returned map, user_id names the other member, so a channel
     * of alice and bob reports "bob".
     */
    private fun channelWithBob(): String {
        connect()
        @Suppress("UNCHECKED_CAST")
        val channel = call("createGroupChannel", "userIds" to listOf("alice", "bob")) as Map<String, Any?>
        assertEquals("bob", channel["user_id"])
        return channel["channel_url"] as String
    }

    @Test
    fun initializeAnswersTrueOrTheStartUpError() {
        // An empty appId is rejected with 800100, and a valid one still initializes afterwards, so
        // a failed attempt does not block a retry.
        assertEquals("800100", fails("initialize", "appId" to "").code)
        assertEquals(true, call("initialize", "appId" to "app"))
    }

    @Test
    fun connectAnswersAndOpensTheMessageStream() {
        // Clearing the flag lets connect be tried before initialize, so its message can be
        // checked.
        app.sdk.MessagingSdk.initialized = false
        assertEquals("GIMChat instance hasn't been initialized.", fails("connect", "userId" to "alice", "appId" to "app", "demo" to false).message)
        assertEquals(true, call("initialize", "appId" to "app"))
        assertEquals("800100", fails("connect", "userId" to "", "appId" to "app", "demo" to false).code)
        connect()
        // listen registers the "message-listener" handler. cancel must then leave both the handler
        // registry and the connection listeners empty.
        assertEquals(null, dart.invoke("vyin_chat_message_stream", "listen"))
        val registry = app.session.HandlerRegistry.registry
        assertTrue(registry.handlers.containsKey("message-listener"))
        assertEquals(null, dart.invoke("vyin_chat_message_stream", "cancel"))
        assertTrue(registry.handlers.isEmpty())
        assertTrue(app.session.ConnectionManager.connectionManager.connectionListeners.isEmpty())
    }

    @Test
    fun channelsAreCreatedFetchedHiddenAndLeft() {
        val url = channelWithBob()
        @Suppress("UNCHECKED_CAST")
        assertEquals(url, (call("getChannel", "channelUrl" to url) as Map<String, Any?>)["channel_url"])
        assertEquals(true, call("hideChannel", "channel_url" to url))
        // The server's users map shows that the nickname reached the server.
        assertEquals(true, call("updateUserInfo", "nickname" to "Alice", "image_url" to "http://img/a"))
        assertEquals("Alice", server.users["alice"]!!["nickname"].asString)
        assertEquals(true, call("leaveChannel", "channel_url" to url))
        // After alice leaves, only bob remains in the server's member list.
        assertEquals(listOf("bob"), server.channels[url]!!.getAsJsonArray("members").map { it.asJsonObject["user_id"].asString })
    }

    @Test
    fun aFailedHideLeaveOrUpdateAnswersOnlyItsError() {
        val url = channelWithBob()
        // An unknown channel url fails hide and leave with 400201.
        assertEquals("400201", fails("hideChannel", "channel_url" to "none").code)
        assertEquals("400201", fails("leaveChannel", "channel_url" to "none").code)
        // Without session state, all three calls fail with 800101 instead of reaching the server.
        app.sdk.MessagingSdk.getInstance().config.sessionState = null
        assertEquals("800101", fails("hideChannel", "channel_url" to url).code)
        assertEquals("800101", fails("leaveChannel", "channel_url" to url).code)
        assertEquals("800101", fails("updateUserInfo", "nickname" to "Alice", "image_url" to "http://img/a").code)
    }

    @Suppress("UNCHECKED_CAST")
    private fun urls(reply: Any?) = (reply as List<Map<String, Any?>>).map { it["channel_url"] }

    @Test
    fun channelQueriesPageUntilNoneIsLeft() {
        val url = channelWithBob()
        // A query asks 20 channels a page: the 21st comes on the second
        val others = (1..20).map { (call("createGroupChannel", "userIds" to listOf("user$it")) as Map<*, *>)["channel_url"] }
        // initChannelQuery starts the paging. The 21 channels (bob's plus 20 others) come back as
        // 20 and then 1, and a third page answers an empty list, not an error.
        assertEquals(true, call("initChannelQuery", "type" to "all"))
        val first = urls(call("loadNextChannelPage", "type" to "all"))
        val second = urls(call("loadNextChannelPage", "type" to "all"))
        assertEquals(listOf(20, 1), listOf(first.size, second.size))
        assertEquals((others + url).toSet(), (first + second).toSet())
        assertEquals(emptyList<Any>(), call("loadNextChannelPage", "type" to "all"))
        // loadRecentChannels honours its limit: a limit of 1 gives one channel.
        assertEquals(1, urls(call("loadRecentChannels", "limit" to 1)).size)
    }

    @Test
    fun textAndFileMessagesAreSent() {
        val url = channelWithBob()
        @Suppress("UNCHECKED_CAST")
        val pending = call("sendTextMessage", "channelUrl" to url, "message" to "hi") as Map<String, Any?>
        assertEquals("hi", pending["message"])
        // A 400x240 PNG written to a temporary file.
        val file = File.createTempFile("photo", ".png").apply { ImageIO.write(BufferedImage(400, 240, BufferedImage.TYPE_INT_RGB), "png", this) }
        @Suppress("UNCHECKED_CAST")
        val sent = call("sendFileMessage", "channelUrl" to url, "filePath" to file.path, "mimeType" to "image/png", "type" to "image") as Map<String, Any?>
        assertTrue((sent["file_url"] as String).isNotEmpty())
        // The server holds both the text message and the file message.
        assertEquals(2, server.messages[url]!!.size)
        // One thumbnail for each of the three sizes the SDK asks for an image, scaled to fit in it
        val thumbnails = (sent["thumbnails"] as List<*>).map { ImageIO.read(URL(it as String)) }
        // The 400x240 source keeps its 5:3 shape in each size: 50 wide gives 50x30, 200 gives
        // 200x120, and 300 gives 300x180.
        assertEquals(listOf(50 to 30, 200 to 120, 300 to 180), thumbnails.map { it.width to it.height })
    }

    @Test
    fun messageFromAnotherUserArrivesOnTheStream() {
        val url = channelWithBob()
        dart.invoke("vyin_chat_message_stream", "listen")
        // A raw OkHttp socket joins as bob through the user_id query parameter.
        val bob = okhttp3.OkHttpClient().newWebSocket(okhttp3.Request.Builder().url(server.wsUrl + "/?user_id=bob").build(), object : okhttp3.WebSocketListener() {})
        val texts = (1..5).map { "hello $it" }
        // Each frame is "MESG" followed by the JSON body, with the text doubling as req_id.
        for (text in texts) bob.send("MESG" + JsonObject().apply { addProperty("channel_url", url); addProperty("message", text); addProperty("req_id", text) })
        @Suppress("UNCHECKED_CAST")
        val events = { synchronized(dart.received) { dart.received.map { it.second }.filterIsInstance<Map<String, Any?>>().filter { it["type"] == "onMessageReceived" } } }
        idleUntil { events().size == texts.size }
        // 1000 is the WebSocket normal-closure code.
        bob.close(1000, null)
        assertEquals(listOf(url, "bob"), listOf(events()[0]["channel_url"], events()[0]["sender_id"]))
        // They arrive in the order sent
        assertEquals(texts, events().map { it["message"] })
    }

    @Test
    fun enteringAChannelWaitsForTheServersAck() {
        val url = channelWithBob()
        // enterChannel blocks its thread until the ack; the app's thread (the main looper) runs meanwhile
        val enter = { channelUrl: String ->
            CompletableFuture.runAsync { PluginHelpers.enterChannel(OpenChannel(JsonObject().apply { addProperty("channel_url", channelUrl) })) }
        }
        val known = enter(url)
        val unknown = enter("no_such_channel")
        idleUntil { known.isDone && unknown.isDone }
        known.get()
        // The unknown channel's failure comes wrapped in ExecutionException; its cause carries the
        // server's message.
        assertEquals("Channel not found.", assertThrows(ExecutionException::class.java) { unknown.get() }.cause!!.message)
    }

    @Test
    fun messagesAreListedAndCounted() {
        val url = channelWithBob()
        call("sendTextMessage", "channelUrl" to url, "message" to "one")
        call("sendTextMessage", "channelUrl" to url, "message" to "two")
        @Suppress("UNCHECKED_CAST")
        val latest = call("getLatestMessages", "channelUrl" to url, "timestamp" to System.currentTimeMillis() + 1000, "limit" to 1) as List<Map<String, Any?>>
        assertEquals(listOf("two"), latest.map { it["message"] })
        // loadPreviousMessages with size 1 must give the same list.
        assertEquals(latest, call("loadPreviousMessages", "channelUrl" to url, "timestamp" to System.currentTimeMillis() + 1000, "size" to 1))
        // A batch of 1 still counts both messages, so the answer is 2.
        assertEquals(2, call("getTotalMessageCount", "channelUrl" to url, "batch" to 1))
        // An empty types list answers 0.
        assertEquals(0, call("getUnreadCount", "types" to emptyList<String>()))
    }

    @Test
    fun pushTokenIsRegistered() {
        connect()
        assertEquals("registered: SUCCESS", call("registerPushToken", "token" to "t1"))
        // Calling without a token fails with NO_TOKEN.
        assertEquals("NO_TOKEN", fails("registerPushToken").code)
    }

    @Test
    fun usersAreBlockedListedAndUnblocked() {
        connect()
        assertEquals(true, call("blockUser", "userId" to "bob"))
        // The query must be initialized before loading. The first page holds bob, and the next
        // page is an empty list.
        assertEquals(true, call("initBlockedUserQuery"))
        @Suppress("UNCHECKED_CAST")
        assertEquals(listOf("bob"), (call("loadNextBlockedUsers") as List<Map<String, Any?>>).map { it["id"] })
        assertEquals(emptyList<Any>(), call("loadNextBlockedUsers"))
        assertEquals(true, call("unblockUser", "userId" to "bob"))
        // The server's block list for alice is empty again after unblocking.
        assertTrue(server.blocks["alice"]!!.isEmpty())
    }

    @Test
    fun channelRefreshIsWrittenToTheMetadata() {
        val url = channelWithBob()
        // The extra map is written into the channel's metadata on the server. Calling with no
        // arguments fails with ARG.
        assertEquals(true, call("notifyChannelRefresh", "channelUrl" to url, "extra" to mapOf("reason" to "edit")))
        assertEquals("edit", server.channels[url]!!.getAsJsonObject("metadata")["reason"].asString)
        assertEquals("ARG", fails("notifyChannelRefresh").code)
    }
}
