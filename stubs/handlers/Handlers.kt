/* Stand-ins for the camerax Pigeon glue's message handler (handlers.ConfigProvider: a BasicMessageChannel handler as the shrunk build names it) and a library error listener (handlers.ConfigListener). */
package handlers

import app.auth.util.Reply
import io.flutter.plugin.common.BasicMessageChannel

interface ConfigProvider : BasicMessageChannel.MessageHandler<Any?> {
    fun handleMessage(message: Any?, result: Reply)

    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) = handleMessage(message, reply)
}

interface ConfigListener {
    fun onError(exc: Exception)
}
