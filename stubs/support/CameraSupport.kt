/* Stand-in for CameraX's Logger.e (support.CameraSupport.logError) and CallbackToFutureAdapter.getFuture (toFuture). */
package support

import android.util.Log
import concurrent.PendingFuture
import resolvers.FutureResolver

object CameraSupport {
    @JvmStatic
    fun logError(tag: String, message: String) {
        Log.e(tag, message)
    }

    @JvmStatic
    fun toFuture(resolver: FutureResolver) = PendingFuture(listOf(resolver))
}
