/* Stand-in for the push plugin's reply callbacks of a forwarded message (kind 0 onMessage: nothing more; kind 1 onBackgroundMessage: tells the held broadcast it is done). */
package pushplugin

import android.content.Context
import android.content.Intent
import app.broadcast.BroadcastManager
import app.push.bridge.EventReceiver

class MessageCallback(val receiver: EventReceiver, val context: Context?, val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(result: Any?): Any? {
        if (kind == 1) {
            BroadcastManager.getInstance(context).sendBroadcast(Intent("uk.orth.push.PUSH_ON_BACKGROUND_MESSAGE_COMPLETE"))
        }
        return Unit
    }
}
