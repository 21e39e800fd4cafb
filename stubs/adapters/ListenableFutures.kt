/* Stand-in for AndroidX's Deferred.asListenableFuture (adapters.asListenableFuture): the future completes with the deferred, and cancelling it cancels the deferred. */
package adapters

import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors
import com.google.common.util.concurrent.SettableFuture
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ExperimentalCoroutinesApi

/**
 * This stub's future is typed Any?, unlike the library's, which keeps the deferred's own value
 * type.
 */
@OptIn(ExperimentalCoroutinesApi::class)
fun Deferred<*>.asListenableFuture(): ListenableFuture<Any?> {
    val future = SettableFuture.create<Any?>()
    invokeOnCompletion { e ->
        when (e) {
            null -> future.set(getCompleted())
            is CancellationException -> future.cancel(false)
            else -> future.setException(e)
        }
    }
    future.addListener({ if (future.isCancelled) cancel() }, MoreExecutors.directExecutor())
    return future
}
