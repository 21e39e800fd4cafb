/*
 * Stand-in for CameraX's futures under their shrunk names: G.a_2 AsyncFunction, G.n_2 an
 * immediately failed future, G.l_2.e (Futures.immediateFuture).
 */
package G

import com.google.common.util.concurrent.AbstractFuture
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture

interface a_2 {
    fun apply(input: Any?): ListenableFuture<*>
}

class n_2(error: Throwable, kind: Int) : AbstractFuture<Any?>() {
    init {
        setException(error)
    }
}

object l_2 {
    @JvmStatic
    fun e(value: Any?): ListenableFuture<Any?> = Futures.immediateFuture(value)
}
