package app.connection

import app.command.AckHandler
import app.command.CommandFallback
import app.command.CommandRequest
import app.exception.ApiException
import app.session.ConnectionManager
import java.util.concurrent.Executors

/**
 * Sends commands over the socket off the caller's thread and tells the handler the ack. When the
 * socket fails and [send] is allowed a fallback, a handler that is a CommandFallback gets its
 * result from the REST API instead.
 */
class CommandDispatcher {
    private val executor = Executors.newCachedThreadPool()

    fun send(request: CommandRequest, useFallback: Boolean, handler: AckHandler?) {
        executor.execute {
            val ack = try {
                connectionManager.sendCommand(request)
            } catch (e: ApiException) {
                if (useFallback && handler is CommandFallback) {
                    try {
                        handler.onAcked(handler.runFallbackApi(), true, null)
                    } catch (fallbackError: ApiException) {
                        handler.onAcked(null, true, fallbackError)
                    }
                } else {
                    handler?.onAcked(null, false, e)
                }
                return@execute
            }
            handler?.onAcked(ack, false, null)
        }
    }

    companion object {
        @JvmField
        val instance = CommandDispatcher()

        @JvmStatic
        val connectionManager: ConnectionManager get() = ConnectionManager.connectionManager
    }
}
