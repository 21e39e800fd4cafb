/* Stand-in for a library's logger (a5.g_2): E writes a warning. */
package a5

import android.util.Log

object g_2 {
    @JvmStatic fun E(message: String) {
        Log.w("a5", message)
    }
}
