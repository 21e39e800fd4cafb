/* Stand-in for the Facebook SDK's InternalAppEventsLogger: the events logged, in memory. */
package appevents

import android.content.Context
import android.os.Bundle

class EventLogger(val context: Context?, val applicationId: String?) {
    fun logEvent(parameters: Bundle, eventName: String) {
        synchronized(logged) { logged.add(eventName to parameters) }
    }

    companion object {
        @JvmField
        val logged = ArrayList<Pair<String, Bundle>>()
    }
}
