/* Stand-in for FlutterFire Analytics' FirebaseAnalytics holder: analytics.a.zzo = setUserId on the measurement client. */
package analytics

class AnalyticsHolder {
    @JvmField val analytics = Analytics()

    class Analytics {
        @JvmField val a = MeasurementClient()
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
