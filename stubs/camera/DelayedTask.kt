/*
 * Stand-in for firebase-common's one-shot resolver: after the delay on the executor's scheduler,
 * the Runnable (kind 1) or Callable (kind 2) runs on the backing executor and settles the future.
 */
package camera

import app.scheduling.TrackedScheduledExecutor
import app.scheduling.WrappedScheduledFuture
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class DelayedTask<V>(
    private val executor: TrackedScheduledExecutor,
    private val task: Any?,
    private val delay: Long,
    private val unit: TimeUnit?,
    private val kind: Int
) : WrappedScheduledFuture.Resolver<V> {
    @Suppress("UNCHECKED_CAST")
    override fun addCompleter(completer: WrappedScheduledFuture.Completer<V>): ScheduledFuture<*> =
        executor.delegate.schedule({
            (executor.backingObject as ExecutorService).execute {
                try {
                    if (kind == 1) {
                        (task as Runnable).run()
                        completer.set(null)
                    } else {
                        completer.set((task as Callable<V>).call())
                    }
                } catch (e: Exception) {
                    completer.setException(e)
                }
            }
        }, delay, unit)
}
