/* Stand-in for Branch's logger (BranchLogger.e). */
package app.cache

import android.util.Log

object ErrorReporter {
    @JvmStatic
    fun logError(message: String) {
        Log.e("BranchSDK", message)
    }
}
