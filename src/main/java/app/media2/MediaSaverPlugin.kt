/*
 * Answers Dart's media-saving calls on the saver_gallery method channel through a MediaSaver made
 * when the engine attaches and released when it detaches. Each save replies {isSuccess,
 * errorMessage}; with skipIfExists an existing entry counts as saved and is left as it is.
 */
package app.media2

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class MediaSaverPlugin : FlutterPlugin, MethodCallHandler {
    private lateinit var channel: MethodChannel
    private lateinit var saver: MediaSaver

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        saver = MediaSaver(binding.applicationContext)
        channel = MethodChannel(binding.binaryMessenger, "saver_gallery")
        channel.setMethodCallHandler(this)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        val skipIfExists = call.argument<Boolean>("skipIfExists") ?: false
        when (call.method) {
            "saveImageToGallery" -> saver.saveImage(
                call.argument<ByteArray>("imageBytes")!!, call.argument<Int>("quality") ?: 100, call.argument<String>("fileName")!!,
                call.argument<String>("extension") ?: "jpg", call.argument<String>("relativePath")!!, skipIfExists, result,
            )
            "saveFileToGallery" -> saver.saveFile(
                call.argument<String>("filePath")!!, call.argument<String>("fileName")!!, call.argument<String>("relativePath")!!, skipIfExists, result,
            )
            "saveFilesToGallery" -> saver.saveFiles(call.argument<List<Map<String, String>>>("files")!!, skipIfExists, result)
            else -> result.notImplemented()
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        saver.release()
    }
}
