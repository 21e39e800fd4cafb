/*
 * Stand-in for FlutterFire's firebase_crashlytics plugin (FlutterFirebaseCrashlyticsPlugin), as the tree
 * passes it to its collection check (isCrashlyticsCollectionEnabled: the stored setting, on by default).
 * It answers Crashlytics#setCrashlyticsCollectionEnabled on the method channel
 * plugins.flutter.io/firebase_crashlytics and gives firebase_core its constants for an app; each runs the
 * tree's runnable on a worker thread, and a call is answered on the main thread with the task's result, or
 * error "firebase_crashlytics" with its message.
 */
package app.crash

import android.os.Handler
import android.os.Looper
import app.dispatch.TaskRunnable
import app.firebase.FirebaseAppRef
import app.settings.CollectionSettings
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugins.firebase.core.FlutterFirebaseCorePlugin
import java.util.concurrent.Executors

class CrashlyticsBridge : FlutterPlugin, MethodChannel.MethodCallHandler {
    private val main = Handler(Looper.getMainLooper())
    private lateinit var channel: MethodChannel

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, CHANNEL)
        channel.setMethodCallHandler(this)
        FlutterFirebaseCorePlugin.pluginConstants[CHANNEL] = ::constantsFor
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    /** The plugin's constants for an app (TaskRunnable kind 9). */
    private fun constantsFor(app: FirebaseAppRef): Task<Any?> =
        TaskCompletionSource<Any?>().also { workers.execute(TaskRunnable(this, it, app, 9)) }.task

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method != "Crashlytics#setCrashlyticsCollectionEnabled") return result.notImplemented()
        val source = TaskCompletionSource<Any?>()
        source.task.addOnCompleteListener { task ->
            main.post {
                if (task.isSuccessful) result.success(task.result)
                else result.error("firebase_crashlytics", task.exception.message, null)
            }
        }
        workers.execute(TaskRunnable(this, call.arguments, source, 10))
    }

    companion object {
        private const val CHANNEL = "plugins.flutter.io/firebase_crashlytics"
        private val workers = Executors.newCachedThreadPool()

        @JvmStatic
        fun resolveCollectionEnabled(bridge: CrashlyticsBridge?, app: FirebaseAppRef): Boolean {
            app.ensureInitialized()
            return CollectionSettings.getInstance().enabled ?: true
        }
    }
}
