/* Stand-in for FlutterFire Analytics' FirebaseAnalytics holder: analytics.a.zzo = setUserId on the measurement client; the session and app instance ids, collection switch and reset. */
package analytics

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import java.util.UUID

class AnalyticsHolder {
    @JvmField val analytics = Analytics()

    class Analytics {
        @JvmField val a = MeasurementClient()
        @Volatile private var instanceId: String? = null
        @Volatile var collectionEnabled = true
            private set
        private val sessionStart = System.currentTimeMillis() / 1000

        val sessionId: Task<Long?>
            get() = TaskCompletionSource<Long?>().also { it.setResult(if (collectionEnabled) sessionStart else null) }.task

        val appInstanceId: Task<String?>
            get() = TaskCompletionSource<String?>().also {
                it.setResult(synchronized(this) { instanceId ?: UUID.randomUUID().toString().replace("-", "").also { id -> instanceId = id } })
            }.task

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
}
