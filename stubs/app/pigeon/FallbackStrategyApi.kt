/*
 * Stand-in for camera_android_camerax's Pigeon FallbackStrategy API: the API object with its
 * registrar's codec, and the channel handler that calls the API method at an index with the
 * message's arguments and replies with the wrapped result.
 */
package app.pigeon

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.MessageCodec

class PigeonRegistrar(private val codec: MessageCodec<Any?>) {
    fun codec(): MessageCodec<Any?> = codec
}

abstract class FallbackStrategyApi(val pigeonRegistrar: PigeonRegistrar) {
    abstract fun call(index: Int, args: List<Any?>): Any?
}

class FallbackStrategyHandler(private val api: FallbackStrategyApi, private val index: Int) :
    BasicMessageChannel.MessageHandler<Any?> {
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        val args = message as? List<*> ?: emptyList<Any?>()
        reply.reply(listOf(api.call(index, args.toList())))
    }
}
