package app.sdk

import app.cache.AppPrefs
import app.cache.ChannelCache
import app.cache.UserCache
import app.session.ConnectionManager
import com.gamania.gim.sdk.internal.caching.db.GIMDatabase

/** Clears the SDK's process-wide state, which a Robolectric sandbox keeps from earlier test classes. */
fun resetSdkState() {
    MessagingSdk.initialized = false
    MessagingSdk.instance = null
    GIMDatabase.instance = null
    AppPrefs.prefs = null
    UserCache.users.clear()
    ChannelCache.channels.clear()
    // Hosts set by other tests would hide the chat.apiHost / chat.wsHost properties
    ConnectionManager.apiHost = null
    ConnectionManager.wsHost = null
}
