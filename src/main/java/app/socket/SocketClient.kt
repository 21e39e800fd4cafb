package app.socket

import app.command.CommandRequest
import app.session.ConnectionManager
import com.google.gson.JsonObject
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.sync.Mutex
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket

/**
 * One socket connection of [manager] to [url]. connectSocket opens it under connectLock and waits
 * on connected, which the login reply completes (or a failure completes exceptionally).
 */
class SocketClient(@JvmField val url: String, @JvmField val manager: ConnectionManager) {
    @JvmField
    val connectLock = Mutex()

    @Volatile
    @JvmField
    var webSocket: WebSocket? = null

    @JvmField
    val connected = CompletableDeferred<JsonObject>()

    /** Completed by the next PONG; set by the pinger before each PING. */
    @Volatile
    @JvmField
    var pong: CompletableDeferred<Unit>? = null

    fun send(request: CommandRequest): Boolean = webSocket?.send(request.encode()) == true

    fun close() {
        webSocket?.close(1000, null)
    }

    companion object {
        @JvmField
        val baseHttpClient = OkHttpClient()

        @JvmStatic
        fun createRequest(client: SocketClient, url: String): Request =
            Request.Builder().url(url).header("Request-Sent-Timestamp", System.currentTimeMillis().toString()).build()
    }
}
