/* Stand-in for Firebase Messaging's RemoteMessage: a push message read from the broadcast's extras (data keys, and the gcm.notification.* keys of its notification). */
package com.google.firebase.messaging

import android.os.Bundle

class RemoteMessage(@JvmField val bundle: Bundle) {
    /** The data payload: the string extras that are not FCM's own keys. */
    val data: Map<String, String>
        get() = bundle.keySet().filter { !it.startsWith("google.") && !it.startsWith("gcm.") && it != "from" && it != "collapse_key" }
            .mapNotNull { key -> (bundle.get(key) as? String)?.let { key to it } }.toMap()

    val notificationTitle: String? get() = bundle.getString("gcm.notification.title")
    val notificationBody: String? get() = bundle.getString("gcm.notification.body")
}
