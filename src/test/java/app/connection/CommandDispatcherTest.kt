/*
 * Sends a MESG command through CommandDispatcher twice, against a running ChatServer. The first
 * send happens while the socket is connected, so the server's ack returns the body with request id
 * r1. The second happens after a disconnect, so the dispatcher calls the handler's fallback, which
 * posts through the REST API. The handler records both acks in a queue, with a flag that tells a
 * socket ack from a fallback one. In the end the server holds two messages.
 */
package app.connection

import android.os.Looper
import app.chat.InitFailureHandler
import app.command.AckHandler
import app.command.CommandFallback
import app.command.CommandRequest
import app.exception.ApiException
import app.message3.InitParams
import app.sdk.resetSdkState
import app.session.ConnectionManager
import chat.sdk.GimChatClient
import chatserver.ChatServer
import com.google.gson.JsonObject
import io.flutter.plugin.common.MethodChannel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CommandDispatcherTest {
    private val server = ChatServer().start()
    /**
     * Installs this instance as the shared connectionManager, so the SDK's own calls use it.
     */
    private val manager = ConnectionManager().also { ConnectionManager.connectionManager = it }

    @After
    fun stop() {
        manager.disconnect(true, null)
        server.close()
    }

    @Test
    fun messageCommandIsAckedOverTheSocketElseSentByTheApi() {
        resetSdkState()
        System.setProperty("chat.apiHost", server.apiUrl)
        System.setProperty("chat.wsHost", server.wsUrl)
        var initialized = false
        // Either callback sets the flag, so the loop below ends on success or error alike.
        initializeSdk(InitParams(RuntimeEnvironment.getApplication(), "app1"), InitFailureHandler(object : MethodChannel.Result {
            override fun success(result: Any?) { initialized = true }
            override fun error(code: String, message: String?, details: Any?) { initialized = true }
            override fun notImplemented() {}
        }))
        // Idles the main looper in 20 ms steps until the init callback has run.
        while (!initialized) shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
        manager.connect("alice", null)
        // Creates a channel with bob to send into.
        val url = GimChatClient.getInstance().createGroupChannel(listOf("bob"), null, null)!!.asJsonObject["channel_url"].asString

        // Holds the two acks, one for each send.
        val acks = ArrayBlockingQueue<Pair<CommandRequest?, Boolean>>(2)
        // Acts both as the ack receiver and as the fallback the dispatcher may run.
        val handler = object : AckHandler, CommandFallback {
            override fun onAcked(result: CommandRequest?, fromFallbackApi: Boolean, exception: ApiException?) {
                acks.add(result to fromFallbackApi)
            }
            // Posts the message over REST and wraps the server's reply as a MESG command with
            // request id r2.
            override fun runFallbackApi(): CommandRequest = CommandRequest("MESG",
                GimChatClient.getInstance().post(JsonObject().apply { addProperty("message", "by api") }, "/v3/group_channels/$url/messages")!!.asJsonObject, "r2", null)
        }
        val body = JsonObject().apply { addProperty("channel_url", url); addProperty("message", "hi") }
        CommandDispatcher.instance.send(CommandRequest("MESG", body, "r1", null), true, handler)
        val (ack, fromApi) = acks.poll(10, TimeUnit.SECONDS)!!
        assertEquals("hi", ack!!.body["message"].asString)
        assertEquals("r1", ack.requestId)
        // The first ack came over the socket, not from the fallback.
        assertTrue(!fromApi)

        // With the socket down, the next send has to take the fallback path.
        manager.disconnect(false, null)
        CommandDispatcher.instance.send(CommandRequest("MESG", body, "r2", null), true, handler)
        val (apiAck, viaApi) = acks.poll(10, TimeUnit.SECONDS)!!
        assertEquals("by api", apiAck!!.body["message"].asString)
        // The fallback flag is set, and the body is the one the API call posted.
        assertTrue(viaApi)
        assertEquals(2, server.messages[url]!!.size)
    }
}
