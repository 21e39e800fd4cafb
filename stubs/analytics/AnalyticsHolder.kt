/*
 * Stand-in for FlutterFire's firebase_analytics plugin (FlutterFirebaseAnalyticsPlugin), the holder whose
 * FirebaseAnalytics the tree's runnables read: analytics.a.zzo = setUserId on the measurement client; the
 * session and app instance ids, collection switch and reset. It answers the method channel
 * plugins.flutter.io/firebase_analytics: each call runs the tree's runnable on a worker thread and
 * replies on the main thread with the task's result, or error "firebase_analytics" with its message.
 */
package analytics

import android.os.Handler
import android.os.Looper
import app.dispatch.TaskRunnable
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.UUID
import java.util.concurrent.Executors

class AnalyticsHolder : FlutterPlugin, MethodChannel.MethodCallHandler {
    @JvmField val analytics = Analytics()
    private val main = Handler(Looper.getMainLooper())
    private lateinit var channel: MethodChannel

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(binding.binaryMessenger, "plugins.flutter.io/firebase_analytics")
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val source = TaskCompletionSource<Any?>()
        // Only these five calls are answered here; any other, such as Analytics#logEvent, gets
        // notImplemented, unlike FlutterFire, which handles it.
        val runnable = when (call.method) {
            "Analytics#getSessionId" -> AnalyticsRunnable(source, this, 0)
            "Analytics#getAppInstanceId" -> AnalyticsRunnable(source, this, 1)
            "Analytics#resetAnalyticsData" -> AnalyticsRunnable(this, source)
            "Analytics#setAnalyticsCollectionEnabled" -> CallbackRunnable(0, this, source, call.argument<Boolean>("enabled")!!)
            "Analytics#setUserId" -> TaskRunnable(this, call.argument<String>("userId"), source, 6)
            else -> return result.notImplemented()
        }
        source.task.addOnCompleteListener { task ->
            main.post {
                if (task.isSuccessful) result.success(task.result)
                else result.error("firebase_analytics", task.exception.message, null)
            }
        }
        workers.execute(runnable)
    }

    class Analytics {
        @JvmField val a = MeasurementClient()
        @Volatile private var instanceId: String? = null
        @Volatile var collectionEnabled = true
            private set
        private val sessionStart = System.currentTimeMillis() / 1000

        /**
         * The session id is the holder's creation time in seconds and never renews, unlike
         * Firebase, whose sessions time out.
         */
        val sessionId: Task<Long?>
            get() = TaskCompletionSource<Long?>().also { it.setResult(if (collectionEnabled) sessionStart else null) }.task

        val appInstanceId: Task<String?>
            get() = TaskCompletionSource<String?>().also {
                it.setResult(synchronized(this) { instanceId ?: UUID.randomUUID().toString().replace("-", "").also { id -> instanceId = id } })
            }.task

        /**
         * The setting is kept in memory only, unlike Firebase, where it persists across launches.
         */
        fun setAnalyticsCollectionEnabled(enabled: Boolean) {
            collectionEnabled = enabled
        }

        fun resetAnalyticsData() {
            synchronized(this) { instanceId = null }
            a.zzo(null)
        }
    }

    class MeasurementClient {
        @Volatile
        var userId: String? = null
            private set

        fun zzo(id: String?) {
            userId = id
        }
    }

    private companion object {
        val workers = Executors.newCachedThreadPool()
    }
}
