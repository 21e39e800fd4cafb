/* The chat SDK's channel handlers by id; every channel event goes to each of them. */
package app.prefs

import app.chat.MessageHandler
import java.util.concurrent.ConcurrentHashMap

class ChannelHandlerRegistry {
    @JvmField
    val handlers = ConcurrentHashMap<String, MessageHandler>()

    fun listeners(): Iterable<MessageHandler> = handlers.values
}
