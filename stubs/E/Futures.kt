/*
 * Stand-in for CameraX's Logger (E.q_2.d, m = isLogLevelEnabled, v = truncateTag) and CallbackToFutureAdapter.getFuture (E.q_2.h): the
 * resolver gets a completer whose future is returned.
 */
package E

import android.util.Log
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture

object q_2 {
    @JvmStatic
    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }

    /** isLogLevelEnabled: whether a message at the level would be logged under the tag. */
    @JvmStatic
    fun m(level: Int, tag: String): Boolean = Log.isLoggable(tag, level)

    /** truncateTag: Android log tags are at most 23 characters. */
    @JvmStatic
    fun v(tag: String): String = if (tag.length <= 23) tag else tag.substring(0, 23)

    @JvmStatic
    fun h(resolver: f0.j_2): ListenableFuture<Any?> {
        val future = SettableFuture.create<Any?>()
        resolver.e(f0.i_2(future))
        return future
    }
}
