/* Stand-in for Crashlytics' AnalyticsEventLogger: logs an analytics event. */
package u3

import android.os.Bundle

interface ResultListener {
    fun logEvent(bundle: Bundle?)
}
