/*
 * Holds what a socket ping needs and sends one ping. PingSettings carries the connection, the
 * socket client, the timing and two shared atomics: the time of the last answered ping and a force
 * flag. sendRequest puts a fresh deferred in client.pong, sends the request and suspends until
 * that deferred completes; only then does it move lastPingAt forward and clear forcePing. The
 * remaining functions are thin wrappers around host lookup, reachability checks and withContext.
 */
package app.ping

import app.command.CommandRequest
import app.session.ConnectionManager
import app.socket.SocketClient
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.InetAddress
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.CoroutineContext

/** What runPingLoop needs: the socket to ping, its connection to report to, and the timing. */
class PingSettings(
    @JvmField val connection: ConnectionManager,
    @JvmField val client: SocketClient,
    @JvmField val intervalMillis: Long,
    @JvmField val timeoutMillis: Long
) {
    /**
     * Starts at construction time, so the first interval is counted from when the settings are
     * made.
     */
    @JvmField
    val lastPingAt = AtomicLong(System.currentTimeMillis())

    /**
     * sendRequest resets this to false after each answered ping; a failed send leaves it as it
     * was.
     */
    @JvmField
    val forcePing = AtomicBoolean(false)
}

/** Sends a PING and waits for its PONG; the time of the answer is the new lastPingAt. */
suspend fun sendRequest(request: CommandRequest, settings: PingSettings) {
    // A new deferred per call, so an answer to an earlier ping cannot complete this wait.
    val pong = CompletableDeferred<Unit>()
    // Set before the send, so the deferred is in place before any answer can come back.
    settings.client.pong = pong
    // When send reports false, the IOException leaves lastPingAt and forcePing unchanged.
    if (!settings.client.send(request)) throw IOException("Socket is not open")
    // Suspends until pong is completed; cancelling the caller ends the wait with nothing recorded.
    pong.await()
    settings.lastPingAt.set(System.currentTimeMillis())
    settings.forcePing.set(false)
}

/**
 * Defaults to Dispatchers.IO when no context is given.
 */
class PingConfig(@JvmField val context: CoroutineContext = Dispatchers.IO)

fun parseAddress(host: String): InetAddress = InetAddress.getByName(host)

fun dispatcherFor(context: CoroutineContext): CoroutineContext = context

/**
 * Runs block in the given context and returns its result to the caller.
 */
suspend fun <T> applyUpdate(context: CoroutineContext, block: suspend CoroutineScope.() -> T): T = withContext(context, block)

fun checkReachable(address: InetAddress, timeoutMillis: Long): Boolean = address.isReachable(timeoutMillis.toInt())
