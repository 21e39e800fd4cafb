/* Stand-in for Firebase Auth's shrunk logging helper: x logs the message with its detail under a tag. */
package N4

import android.util.Log

object d_2 {
    @JvmStatic
    fun x(message: String, detail: String?, tag: String) {
        Log.e(tag, message + detail)
    }
}
