/* The kind of a push token and its value in the push endpoints; FCM tokens go as GCM. */
package app.push

enum class PushTokenType(val value: String) {
    GCM("gcm"),
    APNS("apns"),
    APNS_VOIP("apns_voip");

    companion object {
        @JvmField
        val FCM = GCM
    }
}
