/*
 * Stand-in for FlutterFire's firebase_auth plugin (FlutterFirebaseAuthPlugin) for the call the tree runs:
 * the Pigeon host API dev.flutter.pigeon.firebase_auth_platform_interface.FirebaseAuthUserHostApi.getIdToken
 * with [app, forceRefresh], the app (AuthPigeonFirebaseApp) crossing as its codec's type 128 with fields
 * [appName, tenantId, customAuthDomain]. The call runs TaskRunnable kind 7 on a worker thread; its result
 * goes to Dart, on the main thread, as Pigeon's [value] and its error as [code, message, details].
 */
package io.flutter.plugins.firebase.auth

import android.os.Handler
import android.os.Looper
import app.auth.handler.AuthCallback
import app.auth.handler.AuthHandler
import app.auth.util.FlutterAuthUtils
import app.dispatch.TaskRunnable
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.StandardMessageCodec
import java.nio.ByteBuffer
import java.util.concurrent.Executors

class FlutterFirebaseAuthPlugin : FlutterPlugin {
    private object Codec : StandardMessageCodec() {
        override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? =
            if (type == 128.toByte()) AuthHandler((readValue(buffer) as List<*>)[0] as String)
            else super.readValueOfType(type, buffer)
    }

    private val main = Handler(Looper.getMainLooper())
    private lateinit var channel: BasicMessageChannel<Any?>

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = BasicMessageChannel(binding.binaryMessenger,
            "dev.flutter.pigeon.firebase_auth_platform_interface.FirebaseAuthUserHostApi.getIdToken", Codec, null)
        channel.setMessageHandler { message, reply ->
            val args = message as List<*>
            val result = object : AuthCallback {
                override fun success(result: Any?) {
                    main.post { reply.reply(listOf(result)) }
                }

                override fun error(error: Throwable) {
                    main.post { reply.reply(FlutterAuthUtils.describeThrowable(error)) }
                }
            }
            workers.execute(TaskRunnable(args[0], result, args[1], 7))
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMessageHandler(null)
    }

    private companion object {
        val workers = Executors.newCachedThreadPool()
    }
}
