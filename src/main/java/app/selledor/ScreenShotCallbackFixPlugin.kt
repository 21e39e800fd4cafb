/*
 * Registers two Pigeon message channels on the engine's binary messenger when the plugin is
 * attached, and both decode with the shared codec held by ScreenShotCodecHolder. One ScreenshotWatch
 * backs both handlers; it is built from the binding and from a ScreenShotCallbackFixHost over the
 * same messenger. The initialize and dispose channels differ only in the integer passed to
 * MessageHandlerAdapter.
 */
package app.selledor

import B.ScreenshotWatch

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding

import io.flutter.plugin.common.BasicMessageChannel as MessageChannel

import unnamed.MessageHandlerAdapter
import unnamed.ScreenShotCallbackFixHost
import unnamed.ScreenShotCodecHolder

class ScreenShotCallbackFixPlugin : FlutterPlugin, MethodCallHandler {
    override fun onAttachedToEngine(flutterPluginBinding: FlutterPluginBinding) {
        val messenger = flutterPluginBinding.binaryMessenger
        val callbackApi = ScreenShotCallbackFixHost(messenger)
        val pref = ScreenshotWatch(flutterPluginBinding, callbackApi)
        val codec = ScreenShotCodecHolder.codec
        val methodChannel1 = MessageChannel(
            messenger, "dev.flutter.pigeon.screenshot_callback_fix.ScreenShotCallbackHostApi.initialize",
            codec.value, null
        )
        methodChannel1.setMessageHandler(MessageHandlerAdapter(pref, 0))
        val methodChannel2 = MessageChannel(
            messenger, "dev.flutter.pigeon.screenshot_callback_fix.ScreenShotCallbackHostApi.dispose",
            codec.value, null
        )
        methodChannel2.setMessageHandler(MessageHandlerAdapter(pref, 1))
    }

    /**
     * Calls through the plain method-call interface are accepted and ignored, so all traffic goes
     * through the two channels.
     */
    override fun onMethodCall(call: MethodCall, result: Result) {}

    override fun onDetachedFromEngine(binding: FlutterPluginBinding) {}
}
