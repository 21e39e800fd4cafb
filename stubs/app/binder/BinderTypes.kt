/* Stand-ins for the Facebook SDK's RemoteServiceWrapper parts: the event kinds, the sending outcomes and the events bundle (EventBundleHelper = RemoteServiceParametersHelper). */
package app.binder

import android.os.Bundle
import org.json.JSONArray

enum class EventType(private val text: String) {
    MOBILE_APP_INSTALL("MOBILE_APP_INSTALL"),
    CUSTOM_APP_EVENTS("CUSTOM_APP_EVENTS");

    override fun toString() = text
}

enum class SendingStatus { OPERATION_SUCCESS, SERVICE_NOT_AVAILABLE, SERVICE_ERROR }

object EventBundleHelper {
    /** The event kind, the app id and the events as JSON; null when there are custom events to send but none in the list. */
    @JvmStatic
    fun buildEventsBundle(eventType: EventType, applicationId: String, events: List<*>): Bundle? {
        if (eventType == EventType.CUSTOM_APP_EVENTS && events.isEmpty()) return null
        val bundle = Bundle()
        bundle.putString("event", eventType.toString())
        bundle.putString("app_id", applicationId)
        if (eventType == EventType.CUSTOM_APP_EVENTS) bundle.putString("custom_events", JSONArray(events).toString())
        return bundle
    }
}
