/* Stand-in for AndroidX LocalBroadcastManager: one instance per process; receivers registered by filter get a sent intent on the main thread. */
package app.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper

class BroadcastManager private constructor(@JvmField val context: Context) {
    private val receivers = ArrayList<Pair<BroadcastReceiver, IntentFilter>>()

    fun registerReceiver(receiver: BroadcastReceiver, filter: IntentFilter) {
        synchronized(receivers) { receivers.add(receiver to filter) }
    }

    fun unregisterReceiver(receiver: BroadcastReceiver) {
        synchronized(receivers) { receivers.removeAll { it.first === receiver } }
    }

    /** False when no receiver matches the intent's action. */
    fun sendBroadcast(intent: Intent): Boolean {
        val matching = synchronized(receivers) { receivers.filter { it.second.hasAction(intent.action) }.map { it.first } }
        if (matching.isEmpty()) return false
        Handler(Looper.getMainLooper()).post { for (receiver in matching) receiver.onReceive(context, intent) }
        return true
    }

    companion object {
        @Volatile
        private var instance: BroadcastManager? = null

        @JvmStatic
        fun getInstance(context: Context?): BroadcastManager =
            instance ?: synchronized(this) { instance ?: BroadcastManager(context!!.applicationContext).also { instance = it } }
    }
}
