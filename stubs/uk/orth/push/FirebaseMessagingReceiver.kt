/*
 * Stand-in for the push plugin's FCM broadcast receiver: with a push engine attached in this process
 * the message goes to it by a local broadcast; otherwise the broadcast is held (a = goAsync's result)
 * while a headless engine hands the message to Dart (BackgroundMessageHandler), which finishes it.
 * b is the receiver that waits for the background-complete broadcast.
 */
package uk.orth.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.broadcast.BroadcastManager
import push.flutter.BackgroundMessageHandler
import push.flutter.MetaArray

class FirebaseMessagingReceiver : BroadcastReceiver() {
    @JvmField
    var a: PendingResult? = null

    @JvmField
    var b: BroadcastReceiver? = null

    override fun onReceive(context: Context, intent: Intent) {
        if (synchronized(MetaArray.attached) { MetaArray.attached.isNotEmpty() }) {
            BroadcastManager.getInstance(context)
                .sendBroadcast(Intent("uk.orth.push.PUSH_ON_MESSAGE_RECEIVED").putExtras(intent.extras ?: return))
        } else {
            a = goAsync()
            BackgroundMessageHandler(context, this, intent)
        }
    }

    companion object {
        @JvmField
        val c: String = "FirebaseMessagingReceiver"
    }
}
