/* Stand-in for a shrunk library's SDK-level constant (app.platform.SdkVersions.sdkInt = Build.VERSION.SDK_INT). */
package app.platform

import android.os.Build

object SdkVersions {
    @JvmField val sdkInt: Int = Build.VERSION.SDK_INT
}
