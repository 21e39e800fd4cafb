package app.session

import app.connection.ConnectionState
import app.tracking.EventTracker
import chatserver.ChatServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stats.events.StatsBuffer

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
        assertEquals("ws_connect", stats.persistedStats.single()["stat_type"].asString)

        val sent = manager.pinger!!.lastPingAt.get()
        waitUntil { (manager.pinger?.lastPingAt?.get() ?: 0) > sent }
        assertTrue(manager.isConnected())

        // The server drops the socket: the failure is reported, then the user logs in again
        server.dropSockets()
        waitUntil { manager.lastError != null }
        assertEquals(800120, manager.lastError!!.code)
        waitUntil { manager.isConnected() && manager.session!!.key != session.key }
    }
}
