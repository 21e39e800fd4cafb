/*
 * Stand-in for firebase-common's DelegatingScheduledFuture: a future settled through a completer
 * that its resolver receives; the resolver schedules the work and returns the scheduler's future,
 * to which delay, ordering and cancellation are passed on.
 */
package app.scheduling

import java.util.concurrent.CompletableFuture
import java.util.concurrent.Delayed
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class WrappedScheduledFuture<V>(resolver: Resolver<V>) : CompletableFuture<V>(), ScheduledFuture<V> {
    fun interface Resolver<V> {
        fun addCompleter(completer: Completer<V>): ScheduledFuture<*>
    }

    interface Completer<V> {
        fun set(value: V?)
        fun setException(e: Throwable)
    }

    private val upstream: ScheduledFuture<*> = resolver.addCompleter(object : Completer<V> {
        override fun set(value: V?) {
            complete(value)
        }

        override fun setException(e: Throwable) {
            completeExceptionally(e)
        }
    })

    override fun cancel(mayInterruptIfRunning: Boolean): Boolean {
        upstream.cancel(mayInterruptIfRunning)
        return super.cancel(mayInterruptIfRunning)
    }

    override fun getDelay(unit: TimeUnit): Long = upstream.getDelay(unit)

    override fun compareTo(other: Delayed): Int = upstream.compareTo(other)
}
