/*
 * Routes each frame of one SocketClient by its command. A login reply either fails
 * client.connected or hands the session to the manager and then completes connected, a PONG
 * completes the pinger's pending deferred, and every other frame goes to manager.onCommand.
 */
package app.socket

import app.command.CommandRequest
import app.exception.ApiException
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/** Reads the frames of [client]'s socket: the login reply, pongs and acks; a failure or close ends the connection. */
class SocketListener(private val client: SocketClient) : WebSocketListener() {

    override fun onMessage(webSocket: WebSocket, text: String) {
        val command = CommandRequest.parse(text)
        when (command.command) {
            "LOGI" -> if (command.body.has("error")) {
                val error = ApiException(command.body["message"]?.asString, command.body["code"]?.asInt ?: 0)
                client.connected.completeExceptionally(error)
            } else {
                // onLogin runs before connected completes, so the session is already set when
                // connect stops waiting and reads it.
                client.manager.onLogin(client, command.body)
                client.connected.complete(command.body)
            }
            "PONG" -> client.pong?.complete(Unit)
            else -> client.manager.onCommand(command)
        }
    }

    /**
     * Answering with the server's code completes the close handshake, so onClosed follows.
     */
    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        webSocket.close(code, null)
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        lost(ApiException("Socket closed: $code $reason", 800120))
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        lost(ApiException("Socket failed: ${t.message}", 800120))
    }

    private fun lost(error: ApiException) {
        // This does nothing if connected already completed, for example after a successful login.
        client.connected.completeExceptionally(error)
        // Only the manager's current socket reports the failure, so a client replaced by a newer
        // connect can't close or retry that newer connection.
        if (client.manager.socket === client) client.manager.reportFailure(true, error)
    }
}
