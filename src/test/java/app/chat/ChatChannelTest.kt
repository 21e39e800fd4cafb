package app.chat

import chatserver.ChatServer
import com.gamania.cosmate.DartPlayer
import com.gamania.cosmate.MainActivity.Companion.CHAT_CHANNEL
import io.flutter.plugin.common.FlutterException
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The chat channel driven as Dart drives it, against the chat server stand-in. */
@RunWith(RobolectricTestRunner::class)
class ChatChannelTest {
    private val server = ChatServer().start().also {
        System.setProperty("chat.apiHost", it.apiUrl)
        System.setProperty("chat.wsHost", it.wsUrl)
    }

    init {
        app.sdk.resetSdkState()
    }

    private val dart = DartPlayer()

    @After
    fun stop() {
        app.session.ConnectionManager.connectionManager.disconnect(true, null)
        server.close()
    }

    private fun call(method: String, vararg args: Pair<String, Any?>) = dart.invoke(CHAT_CHANNEL, method, mapOf(*args))

    private fun fails(method: String, vararg args: Pair<String, Any?>): FlutterException =
        try {
            call(method, *args)
            throw AssertionError("$method answered")
        } catch (e: FlutterException) {
            e
        }

    private fun connect(user: String = "alice") {
        assertEquals(true, call("initialize", "appId" to "app"))
        assertEquals(true, call("connect", "userId" to user, "appId" to "app", "demo" to false))
    }

    private fun channelWithBob(): String {
        connect()
        @Suppress("UNCHECKED_CAST")
        val channel = call("createGroupChannel", "userIds" to listOf("alice", "bob")) as Map<String, Any?>
        assertEquals("bob", channel["user_id"])
        return channel["channel_url"] as String
    }

    @Test
    fun initializeAnswersTrueOrTheStartUpError() {
        assertEquals("800100", fails("initialize", "appId" to "").code)
        assertEquals(true, call("initialize", "appId" to "app"))
    }

    @Test
    fun connectAnswersAndOpensTheMessageStream() {
        app.sdk.MessagingSdk.initialized = false
        assertEquals("GIMChat instance hasn't been initialized.", fails("connect", "userId" to "alice", "appId" to "app", "demo" to false).message)
        assertEquals(true, call("initialize", "appId" to "app"))
        assertEquals("800100", fails("connect", "userId" to "", "appId" to "app", "demo" to false).code)
        connect()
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
        assertEquals(true, call("updateUserInfo", "nickname" to "Alice", "image_url" to "http://img/a"))
        assertEquals("Alice", server.users["alice"]!!["nickname"].asString)
        assertEquals(true, call("leaveChannel", "channel_url" to url))
        assertEquals(listOf("bob"), server.channels[url]!!.getAsJsonArray("members").map { it.asJsonObject["user_id"].asString })
    }

    @Test
    fun channelQueriesPageUntilNoneIsLeft() {
        val url = channelWithBob()
        assertEquals(true, call("initChannelQuery", "type" to "all"))
        @Suppress("UNCHECKED_CAST")
        assertEquals(listOf(url), (call("loadNextChannelPage", "type" to "all") as List<Map<String, Any?>>).map { it["channel_url"] })
        assertEquals(emptyList<Any>(), call("loadNextChannelPage", "type" to "all"))
        @Suppress("UNCHECKED_CAST")
        assertEquals(listOf(url), (call("loadRecentChannels") as List<Map<String, Any?>>).map { it["channel_url"] })
    }

    @Test
    fun textAndFileMessagesAreSent() {
        val url = channelWithBob()
        @Suppress("UNCHECKED_CAST")
        val pending = call("sendTextMessage", "channelUrl" to url, "message" to "hi") as Map<String, Any?>
        assertEquals("hi", pending["message"])
        val file = File.createTempFile("photo", ".png").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        @Suppress("UNCHECKED_CAST")
        val sent = call("sendFileMessage", "channelUrl" to url, "filePath" to file.path, "mimeType" to "image/png", "type" to "image") as Map<String, Any?>
        assertTrue((sent["file_url"] as String).isNotEmpty())
        assertEquals(2, server.messages[url]!!.size)
    }

    @Test
    fun messageFromAnotherUserArrivesOnTheStream() {
        val url = channelWithBob()
        dart.invoke("vyin_chat_message_stream", "listen")
        val bob = okhttp3.OkHttpClient().newWebSocket(okhttp3.Request.Builder().url(server.wsUrl + "/?user_id=bob").build(), object : okhttp3.WebSocketListener() {})
        bob.send("MESG" + com.google.gson.JsonObject().apply { addProperty("channel_url", url); addProperty("message", "hello"); addProperty("req_id", "b1") })
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline && synchronized(dart.received) { dart.received.none { it.first == "vyin_chat_message_stream" } }) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        bob.close(1000, null)
        @Suppress("UNCHECKED_CAST")
        val event = synchronized(dart.received) { dart.received.first { it.first == "vyin_chat_message_stream" }.second } as Map<String, Any?>
        assertEquals(listOf("onMessageReceived", url, "hello", "bob"), listOf(event["type"], event["channel_url"], event["message"], event["sender_id"]))
    }

    @Test
    fun messagesAreListedAndCounted() {
        val url = channelWithBob()
        call("sendTextMessage", "channelUrl" to url, "message" to "one")
        @Suppress("UNCHECKED_CAST")
        val latest = call("getLatestMessages", "channelUrl" to url, "timestamp" to System.currentTimeMillis() + 1000) as List<Map<String, Any?>>
        assertEquals(listOf("one"), latest.map { it["message"] })
        assertEquals(latest, call("loadPreviousMessages", "channelUrl" to url, "timestamp" to System.currentTimeMillis() + 1000))
        assertEquals(1, call("getTotalMessageCount", "channelUrl" to url))
        assertEquals(0, call("getUnreadCount", "types" to emptyList<String>()))
    }

    @Test
    fun pushTokenIsRegistered() {
        connect()
        assertEquals("registered: SUCCESS", call("registerPushToken", "token" to "t1"))
        assertEquals("NO_TOKEN", fails("registerPushToken").code)
    }

    @Test
    fun usersAreBlockedListedAndUnblocked() {
        connect()
        assertEquals(true, call("blockUser", "userId" to "bob"))
        assertEquals(true, call("initBlockedUserQuery"))
        @Suppress("UNCHECKED_CAST")
        assertEquals(listOf("bob"), (call("loadNextBlockedUsers") as List<Map<String, Any?>>).map { it["id"] })
        assertEquals(emptyList<Any>(), call("loadNextBlockedUsers"))
        assertEquals(true, call("unblockUser", "userId" to "bob"))
        assertTrue(server.blocks["alice"]!!.isEmpty())
    }

    @Test
    fun channelRefreshIsWrittenToTheMetadata() {
        val url = channelWithBob()
        assertEquals(true, call("notifyChannelRefresh", "channelUrl" to url, "extra" to mapOf("reason" to "edit")))
        assertEquals("edit", server.channels[url]!!.getAsJsonObject("metadata")["reason"].asString)
        assertEquals("ARG", fails("notifyChannelRefresh").code)
    }
}
