/* Stand-in for Branch's event listener, event payload and session manager with its preference helper. */
package r8

import android.content.SharedPreferences

interface EventListener {
    fun onMessageEvent(name: String?, payload: EventPayload?)
}

class EventPayload(val data: Map<String, Any?>)

class PrefHelper(private val preferences: SharedPreferences) {
    fun getBoolean(key: String): Boolean = preferences.getBoolean(key, false)
    fun getString(key: String): String? = preferences.getString(key, null)
}

class SessionManager(val prefHelper: PrefHelper?) {
    companion object {
        private var instance: SessionManager? = null

        @JvmStatic
        fun getInstance(): SessionManager? = instance

        @JvmStatic
        fun init(prefHelper: PrefHelper?): SessionManager = SessionManager(prefHelper).also { instance = it }
    }
}
