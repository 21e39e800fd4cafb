/*
 * Connectivity receiver that MessagingSdk registers; isOnline follows the last broadcast.
 */
package app.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

class NetworkReceiver : BroadcastReceiver() {
    /**
     * Volatile, so a value written in onReceive is seen by reads on other threads.
     */
    @Volatile
    var isOnline: Boolean = true

    override fun onReceive(context: Context, intent: Intent) {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, or one not connected, the receiver reports offline; it counts as
        // online until the first broadcast.
        isOnline = manager.activeNetworkInfo?.isConnected == true
    }
}
