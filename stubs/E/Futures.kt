/*
 * Stand-in for CameraX's Logger (E.q_2.d) and CallbackToFutureAdapter.getFuture (E.q_2.h): the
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

    @JvmStatic
    fun h(resolver: f0.j_2): ListenableFuture<Any?> {
        val future = SettableFuture.create<Any?>()
        resolver.e(f0.i_2(future))
        return future
    }
}
