/* Stand-in for CameraX's futures utilities (androidx.camera.core.impl.utils.futures: Futures.addCallback, nonCancellationPropagating = wrap, ImmediateFuture.ImmediateFailedFuture = FailedFuture), on Guava's futures. */
package app.futures

import com.google.common.util.concurrent.AbstractFuture
import com.google.common.util.concurrent.FutureCallback
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor

/**
 * Kind is stored but plays no part; the future fails with the cause from construction on.
 */
class FailedFuture(cause: Throwable, @JvmField val kind: Int) : AbstractFuture<Any?>() {
    init {
        setException(cause)
    }
}

object FutureUtils {
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun addCallback(future: ListenableFuture<*>, callback: FutureCallback<*>, executor: Executor) {
        Futures.addCallback(future as ListenableFuture<Any?>, callback as FutureCallback<Any?>, executor)
    }

    @JvmStatic
    fun wrap(future: ListenableFuture<*>): ListenableFuture<*> = Futures.nonCancellationPropagating(future)
}
