/* Stand-ins for CameraX's future helpers that app.dispatch3.Reaction calls (app.futures.AsyncHelper: Futures.addCallback, nonCancellationPropagating) and its future-supplier role (ValueProvider), on Guava's futures. */
package app.futures

import com.google.common.util.concurrent.FutureCallback
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor

interface ValueProvider

object AsyncHelper {
    @JvmStatic
    fun <T> toFuture(future: ListenableFuture<T>): ListenableFuture<T> = Futures.nonCancellationPropagating(future)

    @JvmStatic
    fun <T> schedule(future: ListenableFuture<T>, callback: FutureCallback<in T>, executor: Executor) {
        Futures.addCallback(future, callback, executor)
    }
}
