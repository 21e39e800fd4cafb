/*
 * Stand-in for firebase-common's periodic resolver: on the executor's scheduler at a fixed rate
 * (kind 0) or with a fixed delay (kind 1), each run is handed to the backing executor; a failing
 * run fails the future.
 */
package app.scheduling

import java.util.concurrent.ExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class PeriodicTask<V>(
    private val executor: TrackedScheduledExecutor,
    private val command: Runnable?,
    private val initialDelay: Long,
    private val period: Long,
    private val unit: TimeUnit?,
    private val kind: Int
) : WrappedScheduledFuture.Resolver<V> {
    override fun addCompleter(completer: WrappedScheduledFuture.Completer<V>): ScheduledFuture<*> {
        val tick = Runnable {
            (executor.backingObject as ExecutorService).execute {
                try {
                    command!!.run()
                } catch (e: Exception) {
                    completer.setException(e)
                    throw e
                }
            }
        }
        return if (kind == 0) executor.delegate.scheduleAtFixedRate(tick, initialDelay, period, unit)
        else executor.delegate.scheduleWithFixedDelay(tick, initialDelay, period, unit)
    }
}
