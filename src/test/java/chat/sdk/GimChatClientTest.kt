/*
 * Drives GimChatClient's REST calls against a local ChatServer. Before each test, the SDK's
 * process-wide state is cleared, the chat.apiHost and chat.wsHost properties point at the server,
 * the SDK is initialized for "app1" and "alice" logs in. The server and manager are closed after
 * each test. The tests cover request headers, session expiry and revocation, cancelling a call in
 * flight, and channel, message and change-log calls.
 */
package chat.sdk

import android.os.Looper
import app.channel.ServerSideData
import app.chat.InitFailureHandler
import app.chat.sync.ChannelType
import app.connection.initializeSdk
import app.exception.ApiException
import app.message3.GroupChannelChangeLogsParams
import app.message3.InitParams
import app.sdk.resetSdkState
import app.session.ConnectionManager
import app.tracking.EventTracker
import chatserver.ChatServer
import com.google.gson.JsonObject
import io.flutter.plugin.common.MethodChannel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GimChatClientTest {
    private val server = ChatServer().start()
    private val manager = ConnectionManager().also { ConnectionManager.connectionManager = it }
    /**
     * A getter, so each use reads GimChatClient.getInstance() again instead of keeping one
     * instance.
     */
    private val client get() = GimChatClient.getInstance()

    @Before
    fun initAndLogIn() {
        resetSdkState()
        System.setProperty("chat.apiHost", server.apiUrl)
        System.setProperty("chat.wsHost", server.wsUrl)
        var initialized: Any? = null
        // The handler stores the success value (true when that is null) or the error message; the
        // loop below waits for one of these.
        initializeSdk(InitParams(RuntimeEnvironment.getApplication(), "app1"), InitFailureHandler(object : MethodChannel.Result {
            override fun success(result: Any?) { initialized = result ?: true }
            override fun error(code: String, message: String?, details: Any?) { initialized = message }
            override fun notImplemented() {}
        }))
        val end = System.currentTimeMillis() + 10_000
        // Runs the main looper in 20 ms steps until initialization reports back or 10 seconds
        // pass; the login below follows either way.
        while (initialized == null && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        manager.connect("alice", null)
    }

    @After
    fun stop() {
        manager.disconnect(true, null)
        server.close()
    }

    private fun noParams() = HashMap<String?, String?>()
    private fun noLists() = HashMap<String?, Collection<String?>?>()

    @Test
    fun authenticatedRequestErrorsRefreshAndRevoke() {
        assertEquals("alice", client.get("/v3/users/alice", noParams(), noLists())!!.asJsonObject["user_id"].asString)
        val sent = server.requests.last()
        // The request carries the manager's session key and a GIM header that starts with
        // "Android," and ends with the app id "app1".
        assertEquals(manager.session!!.key, sent.getHeader("Session-Key"))
        assertTrue(sent.getHeader("GIM")!!.startsWith("Android,") && sent.getHeader("GIM")!!.endsWith(",app1"))

        val missing = assertThrows(ApiException::class.java) { client.get("/v3/group_channels/none", noParams(), noLists()) }
        assertEquals(400201, missing.code)

        // An expired key: the SDK logs in again and the call is retried with the new key
        val expiredKey = manager.session!!.key
        server.expireSessions()
        // After expireSessions the same call still returns alice, and the last request holds a key
        // other than the expired one.
        assertEquals("alice", client.get("/v3/users/alice", noParams(), noLists())!!.asJsonObject["user_id"].asString)
        assertNotEquals(expiredKey, server.requests.last().getHeader("Session-Key"))

        server.revokeSessions()
        val revoked = assertThrows(ApiException::class.java) { client.get("/v3/users/alice", noParams(), noLists()) }
        assertEquals(400310, revoked.code)
        // After revocation the call fails with 400310, and the manager marks the user disconnected
        // and reports no connection.
        assertTrue(manager.userDisconnected.get() && !manager.isConnected())

        val stats = EventTracker.buffer!!.persistedStats.map { it["stat_type"].asString }
        // Four get calls were made above, so at least four api_result stats are expected besides
        // the ws_connect from login.
        assertTrue("ws_connect" in stats && stats.count { it == "api_result" } >= 4)
    }

    @Test
    fun cancelAllRequestsEndsTheCallInFlight() {
        // A server that takes the request but never answers keeps the call open until it is
        // cancelled.
        val slow = okhttp3.mockwebserver.MockWebServer().apply {
            enqueue(okhttp3.mockwebserver.MockResponse().setSocketPolicy(okhttp3.mockwebserver.SocketPolicy.NO_RESPONSE))
            start()
        }
        // apiHost overrides the chat.apiHost property for this test and is set back to null at the
        // end.
        ConnectionManager.apiHost = slow.url("").toString().trimEnd('/')
        var failure: ApiException? = null
        val call = Thread { failure = assertThrows(ApiException::class.java) { client.get("/v3/users/alice", noParams(), noLists()) } }
        call.start()
        // takeRequest blocks until the request reaches the server, so cancelAllRequests runs while
        // the call is in flight.
        slow.takeRequest()
        client.cancelAllRequests()
        call.join(5_000)
        // The cancelled call fails with code 800120. If the thread hasn't finished within 5
        // seconds, failure is still null and the !! throws.
        assertEquals(800120, failure!!.code)
        ConnectionManager.apiHost = null
        slow.shutdown()
    }

    @Test
    fun groupChatMessagesAndChangeLogs() {
        val channel = client.createGroupChannel(listOf("bob"), null, "pair")!!.asJsonObject
        val url = channel["channel_url"].asString
        // Asking again with bob and alice returns the first call's URL, even with no name given.
        assertEquals(url, client.createGroupChannel(listOf("bob", "alice"), null, null)!!.asJsonObject["channel_url"].asString)

        val text = client.createUserMessage(ChannelType.GROUP, "r1", 0, url, "see https://example.com", null, null,
            null, null, null, null, null, null, null, false, false, null)!!.asJsonObject
        assertEquals("r1", text["req_id"].asString)
        assertEquals("https://example.com", text["og_urls"].asJsonArray[0].asString)

        val file = client.createFileMessage(ChannelType.GROUP, "r2", 0, url, "${server.apiUrl}/files/a.txt/1", "a.txt", 3,
            "text/plain", null, null, null, false, null, null, null, null, null, false)!!.asJsonObject
        assertEquals("a.txt", file["file"].asJsonObject["name"].asString)
        val files = client.createMultipleFilesMessage(arrayListOf(ServerSideData("a.txt", "text/plain", "${server.apiUrl}/files/a.txt/1", null, null, true, 3)),
            "r3", 0, url, null, null, null, null, null, false)!!.asJsonObject
        assertTrue(files["files"].asJsonArray[0].asJsonObject["require_auth"].asBoolean)

        val listed = client.get("/v3/group_channels/$url/messages", noParams(), noLists())!!.asJsonObject["messages"].asJsonArray
        // The channel lists the three messages in the order they were sent, matched by req_id.
        assertEquals(listOf("r1", "r2", "r3"), listed.map { it.asJsonObject["req_id"].asString })

        // Taken before the changes, so the change logs since then include the channel deleted
        // below.
        val since = System.currentTimeMillis()
        client.put(JsonObject().apply { addProperty("nickname", "Al") }, "/v3/users/alice")
        client.deleteRequest(JsonObject(), "/v3/group_channels/$url")
        val logs = client.getChangeLogs(null, since, GroupChannelChangeLogsParams(null))!!.asJsonObject
        assertEquals(url, logs["deleted"].asJsonArray[0].asString)
        assertEquals("Al", client.get("/v3/users/alice", noParams(), noLists())!!.asJsonObject["nickname"].asString)
    }
}
