/*
 * Stand-in for CameraX's futures under their shrunk names: G.a_2 AsyncFunction, G.n_2 an
 * immediate future (failed or done), G.l_2.e (Futures.immediateFuture).
 */
package G

import com.google.common.util.concurrent.AbstractFuture
import com.google.common.util.concurrent.ListenableFuture

interface a_2 {
    fun apply(input: Any?): ListenableFuture<*>
}

class n_2 private constructor() : AbstractFuture<Any?>() {
    /** A failed future (kind 1). */
    constructor(error: Throwable, kind: Int) : this() {
        setException(error)
    }

    internal constructor(value: Any?) : this() {
        set(value)
    }
}

object l_2 {
    @JvmStatic
    fun e(value: Any?): n_2 = n_2(value)

    /** Futures.propagate: completes the completer with the future's value once it is done. */
    @JvmStatic
    fun g(future: ListenableFuture<*>, completer: f0.i_2) {
        @Suppress("UNCHECKED_CAST")
        completer.future.setFuture(future as ListenableFuture<Any?>)
    }
}
