/*
 * Runs a ConnectionManager against a local ChatServer over a real WebSocket. Each test gets a
 * fresh server and manager, with the manager registered as the static
 * ConnectionManager.connectionManager, and both are shut down after the test. The first test
 * follows login, pings, a dropped socket and a new login; the second runs the ping loop on its own
 * socket and cancels it mid-ping.
 */
package app.session

import app.connection.ConnectionState
import app.ping.PingSettings
import app.ping.runPingLoop
import app.socket.SocketClient
import app.tracking.EventTracker
import chatserver.ChatServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stats.events.StatsBuffer

/**
 * Polls every 20 ms and throws IllegalStateException "timed out" after 10 seconds, so a condition
 * that never holds fails the test instead of hanging it.
 */
fun waitUntil(condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}

@RunWith(RobolectricTestRunner::class)
class ConnectionManagerTest {
    private val server = ChatServer().start()
    private val manager = ConnectionManager().also { ConnectionManager.connectionManager = it }

    @After
    fun stop() {
        manager.disconnect(true, null)
        server.close()
    }

    @Test
    fun loginSetsSessionPingKeepsItLostSocketIsAFailure() {
        val stats = StatsBuffer(RuntimeEnvironment.getApplication(), 0).also { EventTracker.buffer = it }
        server.pingInterval = 1
        ConnectionManager.wsHost = server.wsUrl

        val session = manager.connect("alice", null)
        assertEquals(ConnectionState.OPEN, manager.connectionState())
        assertEquals("alice", server.sessions[session.key])
        // Right after login, the buffer installed above holds exactly one persisted stat,
        // ws_connect.
        assertEquals("ws_connect", stats.persistedStats.single()["stat_type"].asString)

        val sent = manager.pinger!!.lastPingAt.get()
        // Passes only once a ping sent after login has been recorded.
        waitUntil { (manager.pinger?.lastPingAt?.get() ?: 0) > sent }
        assertTrue(manager.isConnected())

        // The server drops the socket: the failure is reported, then the user logs in again
        server.dropSockets()
        waitUntil { manager.lastError != null }
        // The dropped socket is reported as error code 800120; the next wait requires a new login
        // with a fresh session key.
        assertEquals(800120, manager.lastError!!.code)
        waitUntil { manager.isConnected() && manager.session!!.key != session.key }
    }

    @Test
    fun aPingCancelledInFlightIsNoFailure() {
        // A socket whose PONG goes to no pinger, so the ping stays in flight until it is cancelled
        val client = SocketClient(server.wsUrl, manager)
        client.webSocket = SocketClient.baseHttpClient.newWebSocket(
            SocketClient.createRequest(client, server.wsUrl + "/?user_id=bob"), object : okhttp3.WebSocketListener() {})
        val settings = PingSettings(manager, client, 0, 60_000)
        val job = CoroutineScope(Dispatchers.IO).launch { runPingLoop(settings, this) }
        // A non-null pong means a ping is in flight; cancelling the job at that point must leave
        // lastError null.
        waitUntil { client.pong != null }
        runBlocking { job.cancelAndJoin() }
        client.close()
        assertEquals(null, manager.lastError)
    }
}
