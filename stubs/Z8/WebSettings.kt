/*
 * Stand-ins for webview_flutter_android's Pigeon API of WebSettings (Z8.i_2: a is its registrar,
 * a.r() the codec; invoke runs method n) and its channel handler (Z8.C_2: method n of the API,
 * replied as Pigeon does, [result] or [class, message, details]).
 */
package Z8

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.MessageCodec

abstract class i_2(@JvmField val a: Registrar) {
    class Registrar(private val codec: MessageCodec<Any?>) {
        fun r(): MessageCodec<Any?> = codec
    }

    abstract fun invoke(method: Int, args: List<Any?>): Any?
}

class C_2(private val api: i_2, private val method: Int) : BasicMessageChannel.MessageHandler<Any?> {
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        reply.reply(
            try {
                listOf(api.invoke(method, message as List<Any?>? ?: emptyList()))
            } catch (e: Exception) {
                listOf(e.javaClass.simpleName, e.toString(), null)
            }
        )
    }
}
