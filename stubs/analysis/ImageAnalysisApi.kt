/*
 * Stand-in for camera_android_camerax's Pigeon ImageAnalysis host API: the API object with its
 * registrar's codec, and the channel handler that calls the API method at an index (0
 * pigeon_defaultConstructor, 1 setAnalyzer, 2 clearAnalyzer, 3 setTargetRotation) with the
 * message's arguments and replies with the wrapped result.
 */
package analysis

import app.pigeon.PigeonRegistrar
import io.flutter.plugin.common.BasicMessageChannel

abstract class CameraHostApi(val registrar: PigeonRegistrar) {
    abstract fun call(index: Int, args: List<Any?>): Any?
}

class PigeonAnalyzerHandler(private val api: CameraHostApi, private val index: Int) :
    BasicMessageChannel.MessageHandler<Any?> {
    override fun onMessage(message: Any?, reply: BasicMessageChannel.Reply<Any?>) {
        val args = message as? List<*> ?: emptyList<Any?>()
        reply.reply(listOf(api.call(index, args.toList())))
    }
}
