/*
 * Stand-ins for camera_android_camerax's Pigeon API of Camera2CameraInfo (L8.f_2: b is its registrar,
 * b.d() the codec; invoke runs method n) and its channel handler (L8.F_2: method n of the API,
 * replied as Pigeon does, [result] or [class, message, details]).
 */
package L8

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.MessageCodec

abstract class f_2(@JvmField val b: Registrar) {
    class Registrar(private val codec: MessageCodec<Any?>) {
        fun d(): MessageCodec<Any?> = codec
    }

    abstract fun invoke(method: Int, args: List<Any?>): Any?
}

class F_2(private val api: f_2, private val method: Int) : BasicMessageChannel.MessageHandler<Any?> {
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
