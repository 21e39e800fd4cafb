/* Stand-in for connectivity_plus's Connectivity (app.connectivity.ConnectivityHelper: its manager and the capability names), merged with a CameraX future callback (kind 2: failures go to app.dispatch3.Reaction.onFailure). */
package app.connectivity

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.connection.ConnectionListener
import com.google.common.util.concurrent.FutureCallback
import java.util.concurrent.CancellationException

class ConnectivityHelper(@JvmField val target: Any?, @JvmField val kind: Int) : FutureCallback<Any?> {
    @JvmField var connectivityManager: ConnectivityManager? = null

    constructor(manager: ConnectivityManager) : this(null, 0) {
        connectivityManager = manager
    }

    override fun onSuccess(result: Any?) {
    }

    override fun onFailure(t: Throwable) {
        if (t !is CancellationException) (target as ConnectionListener).onFailure(t)
    }

    companion object {
        @JvmStatic
        fun capabilitiesToList(capabilities: NetworkCapabilities?): ArrayList<String> {
            val types = ArrayList<String>()
            if (capabilities == null || !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                types.add("none")
                return types
            }
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)) types.add("wifi")
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) types.add("ethernet")
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) types.add("vpn")
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) types.add("mobile")
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) types.add("bluetooth")
            if (types.isEmpty()) types.add("other")
            return types
        }
    }
}
