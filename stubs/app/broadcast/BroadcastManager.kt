/* Stand-in for AndroidX LocalBroadcastManager: one instance per process. */
package app.broadcast

import android.content.Context

class BroadcastManager private constructor(@JvmField val context: Context) {
    companion object {
        @Volatile
        private var instance: BroadcastManager? = null

        @JvmStatic
        fun getInstance(context: Context): BroadcastManager =
            instance ?: synchronized(this) { instance ?: BroadcastManager(context.applicationContext).also { instance = it } }
    }
}
