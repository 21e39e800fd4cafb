/* Stand-ins for Media3's NetworkTypeObserver parts: the observer told the network type (netstate.NetworkReporter), its API 31 path and the SDK level. */
package netstate

import android.content.Context
import android.os.Build

class NetworkReporter {
    @JvmField
    var networkType = 0

    companion object {
        @JvmStatic
        fun reportNetworkType(type: Int, reporter: NetworkReporter) {
            reporter.networkType = type
        }
    }
}

object NetworkApi31Reporter {
    /** On API 31 a mobile network's 5G state comes from the telephony display info; the stand-in reports plain 4G (5). */
    @JvmStatic
    fun reportNetworkType(context: Context?, reporter: NetworkReporter) {
        NetworkReporter.reportNetworkType(5, reporter)
    }
}

object SdkVersions {
    @JvmField
    val sdkInt: Int = Build.VERSION.SDK_INT
}
