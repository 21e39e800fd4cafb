/*
 * Stand-in for FlutterFire's firebase_core plugin (FlutterFirebaseCorePlugin) as far as the FlutterFire
 * plugins' constants need it: Dart's Firebase.initializeApp asks the Pigeon host API
 * dev.flutter.pigeon.firebase_core_platform_interface.FirebaseCoreHostApi.initializeCore for the apps. The
 * reply lists the default app as an initialize response (its codec's type 129, fields [name, options,
 * isAutomaticDataCollectionEnabled, pluginConstants]) carrying the constants that each FlutterFire plugin
 * gives for it, by the plugin's channel name. The stand-in app has no options and no data-collection flag (null).
 */
package io.flutter.plugins.firebase.core

import android.os.Handler
import android.os.Looper
import app.auth.util.FlutterAuthUtils
import app.firebase.FirebaseAppRef
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

class FlutterFirebaseCorePlugin : FlutterPlugin {
    private class InitializeResponse(val name: String, val pluginConstants: Map<String, Any?>)

    private object Codec : StandardMessageCodec() {
        override fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
            if (value !is InitializeResponse) return super.writeValue(stream, value)
            stream.write(129)
            writeValue(stream, listOf(value.name, null, null, value.pluginConstants))
        }
    }

    private val main = Handler(Looper.getMainLooper())
    private lateinit var channel: BasicMessageChannel<Any?>

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = BasicMessageChannel(binding.binaryMessenger,
            "dev.flutter.pigeon.firebase_core_platform_interface.FirebaseCoreHostApi.initializeCore", Codec, null)
        channel.setMessageHandler { _, reply ->
            workers.execute {
                val app = FirebaseAppRef.defaultInstance()
                val answer = try {
                    listOf(listOf(InitializeResponse(app.name, pluginConstants.mapValues { Tasks.await(it.value(app)) })))
                } catch (e: Exception) {
                    FlutterAuthUtils.describeThrowable(e)
                }
                main.post { reply.reply(answer) }
            }
        }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMessageHandler(null)
    }

    companion object {
        /** Each FlutterFire plugin's constants for an app, by the plugin's channel name; a plugin puts itself here when attached. */
        @JvmField
        val pluginConstants = ConcurrentHashMap<String, (FirebaseAppRef) -> Task<Any?>>()
        private val workers = Executors.newCachedThreadPool()
    }
}
