/*
 * Runs tasks in one of two modes, chosen by the constructor. The owning mode uses a single named
 * scheduler thread and records every future it returns in a shared list. The forwarding mode
 * passes plain work to a supplied executor. Each ScheduledExecutorService method branches on mode.
 * In owning mode it calls delegate and then appends the resulting future to backingObject while
 * holding this object's monitor, so cancelAll can later cancel them together. In forwarding mode,
 * scheduled work becomes a DelayedTask or PeriodicTask given this executor, and nothing is
 * recorded. The tracked list only shrinks when cancelAll clears it.
 */
package app.scheduling

import app.concurrent.NamedThreadFactory
import camera.DelayedTask
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/*
 * Scheduled executor service with two modes.  Built from a name, it owns a
 * single-threaded scheduled executor and tracks the futures it hands out so
 * that they can be canceled en masse.  Built from an executor and a scheduler,
 * it forwards work to the executor and wraps scheduled work in futures built
 * from tasks that refer back to this object; nothing is tracked in that mode.
 *
 * Modifications to the futures list by the tracking methods are synchronized.
 */
class TrackedScheduledExecutor protected constructor (val mode: Int, val backingObject: Any,
    val delegate: ScheduledExecutorService): ScheduledExecutorService
{
    // Every when below tests only for arbitraryMode and sends any other value to the owning
    // branch. So mode 1, or any value other than 0 passed to the protected constructor, behaves as
    // owning mode.
    companion object
    {
        // Owns its scheduler; backingObject is the list of tracked futures.
        private const val predeterminedMode = 1

        // Forwards to another executor; backingObject is that executor.
        private const val arbitraryMode = 0
    }

    /**
     * Create a new tracked scheduled thread executor.
     *
     * @param prefix Name handed to the thread factory.
     */
    constructor (prefix: String): this(predeterminedMode, ArrayList<Any>(),
        Executors.newSingleThreadScheduledExecutor(NamedThreadFactory(prefix)))

    /**
     * Create an executor that forwards to an existing executor and schedules
     * through the given scheduler.
     *
     * @param backingExecutor Backing executor delegate.
     * @param delegate Scheduled executor service delegate.
     */
    constructor (backingExecutor: ExecutorService, delegate: ScheduledExecutorService): this(arbitraryMode,
        backingExecutor, delegate)

    /**
     * Track a future by adding it to the tracked futures list.
     *
     * @param future Future to track.
     */
    @Synchronized fun trackFuture (future: Future<*>)
    {
        // Precondition is owning mode, where backingObject is the ArrayList made by the name
        // constructor. In forwarding mode it holds an ExecutorService and this cast throws
        // ClassCastException.
        @Suppress("UNCHECKED_CAST")
        val futures = backingObject as MutableList<Any>

        // There is no duplicate check, so adding one future twice lists it twice. Completed
        // futures also stay listed until cancelAll runs.
        futures.add(future)
    }

    /**
     * Track a scheduled future by adding it to the tracked futures list.
     *
     * @param future Scheduled future to track.
     */
    @Synchronized fun trackScheduledFuture (future: ScheduledFuture<*>)
    {
        // This writes to the same list as trackFuture and under the same monitor. Keeping it
        // separate only narrows the accepted type to ScheduledFuture.
        @Suppress("UNCHECKED_CAST")
        val futures = backingObject as MutableList<Any>

        // An entry added here for a periodic task stays until cancelAll, because such a future
        // never completes on its own.
        futures.add(future)
    }

    /**
     * Cancel all tracked futures and empty the tracked future list.
     *
     * @param mayInterruptIfRunning Interrupt option (see Future::cancel).
     */
    @Synchronized fun cancelAll (mayInterruptIfRunning: Boolean)
    {
        // This only works in owning mode, for the same cast reason as in trackFuture.
        @Suppress("UNCHECKED_CAST")
        val futures = backingObject as MutableList<Any>

        // Every writer of the list holds this object's monitor, and this method does too, so no
        // future can be added between the cancel pass and the clear. Cancelling a future that is
        // already done returns false and changes nothing.
        futures.stream().forEach {
            (it as Future<*>).cancel(mayInterruptIfRunning)
        }

        // Clearing after the cancel pass means a second cancelAll with no new work in between
        // cancels nothing.
        @Suppress("UNCHECKED_CAST")
        (backingObject as MutableList<Any>).clear()
    }

    /**
     * See ScheduledExecutorService::awaitTermination.
     *
     * @param timeout (see ScheduledExecutorService::awaitTermination)
     * @param unit (see ScheduledExecutorService::awaitTermination)
     */
    override fun awaitTermination (timeout: Long, unit: TimeUnit?): Boolean = when (mode)
    {
        // In forwarding mode this waits on the backing executor, not on the delegate scheduler.
        arbitraryMode -> (backingObject as ExecutorService).awaitTermination(timeout, unit)

        else -> delegate.awaitTermination(timeout, unit)
    }

    /**
     * See ScheduledExecutorService::execute
     *
     * @param command (see ScheduledExecutorService::execute)
     */
    override fun execute (command: Runnable?) = when (mode)
    {
        // The owning branch schedules with zero delay instead of calling delegate.execute. That
        // yields a ScheduledFuture that can be tracked, while execute returns nothing. The
        // forwarding branch tracks nothing.
        arbitraryMode -> (backingObject as ExecutorService).execute(command)

        else -> trackFuture(delegate.schedule(command, 0L, TimeUnit.MILLISECONDS))
    }

    /**
     * See ScheduledExecutorService::invokeAll
     *
     * @param tasks (see ScheduledExecutorService::invokeAll)
     */
    override fun <T: Any?> invokeAll (tasks: MutableCollection<out Callable<T>>?): MutableList<Future<T>> = when (mode)
    {
        // The forwarding branch returns the backing executor's futures untracked.
        arbitraryMode -> (backingObject as ExecutorService).invokeAll(tasks)

        else -> delegate.invokeAll(tasks).also {
            // invokeAll blocks until every task finishes, so the wait happens before the lock is
            // taken and never holds the monitor. The same monitor as the @Synchronized methods
            // guards the list.
            synchronized (this)
            {
                // These futures are already complete when added, so a later cancelAll leaves them
                // unchanged.
                @Suppress("UNCHECKED_CAST")
                (backingObject as MutableList<Any>).addAll(it)
            }
        }
    }

    /**
     * See ScheduledExecutorService::invokeAll
     *
     * @param tasks (see ScheduledExecutorService::invokeAll)
     * @param timeout (see ScheduledExecutorService::invokeAll)
     * @param unit (see ScheduledExecutorService::invokeAll)
     */
    override fun <T: Any?> invokeAll (tasks: MutableCollection<out Callable<T>>?, timeout: Long,
        unit: TimeUnit?): MutableList<Future<T>> = when (mode)
    {
        // With a timeout, the backing executor cancels tasks still unfinished when time runs out,
        // and its futures are returned as-is.
        arbitraryMode -> (backingObject as ExecutorService).invokeAll(tasks, timeout, unit)

        else -> delegate.invokeAll(tasks, timeout, unit).also {
            // The timeout elapses outside the lock, and only the append runs under the monitor.
            synchronized (this)
            {
                // Every future here is already done or cancelled, following the invokeAll
                // contract.
                @Suppress("UNCHECKED_CAST")
                (backingObject as MutableList<Any>).addAll(it)
            }
        }
    }

    /**
     * See ScheduledExecutorService::invokeAny
     *
     * @param tasks (see ScheduledExecutorService::invokeAny)
     */
    override fun <T: Any?> invokeAny (tasks: MutableCollection<out Callable<T>>?): T = when (mode)
    {
        // invokeAny returns a value rather than a future, so neither mode records anything.
        arbitraryMode -> (backingObject as ExecutorService).invokeAny(tasks)

        else -> delegate.invokeAny(tasks)
    }

    /**
     * See ScheduledExecutorService::invokeAny
     *
     * @param tasks (see ScheduledExecutorService::invokeAny)
     * @param timeout (see ScheduledExecutorService::invokeAny)
     * @param unit (see ScheduledExecutorService::invokeAny)
     */
    override fun <T: Any?> invokeAny (tasks: MutableCollection<out Callable<T>>?, timeout: Long, unit: TimeUnit?): T = when (mode)
    {
        // If the timeout passes, the TimeoutException from the chosen service reaches the caller
        // unchanged.
        arbitraryMode -> (backingObject as ExecutorService).invokeAny(tasks, timeout, unit)

        else -> delegate.invokeAny(tasks, timeout, unit)
    }

    /**
     * See ScheduledExecutorService::isShutdown.
     */
    override fun isShutdown(): Boolean = when (mode)
    {
        // Forwarding mode reports the backing executor's state, even though shutdown throws in
        // that mode.
        arbitraryMode -> (backingObject as ExecutorService).isShutdown

        else -> delegate.isShutdown
    }

    /**
     * See ScheduledExecutorService::isTerminated.
     */
    override fun isTerminated(): Boolean = when (mode)
    {
        // In owning mode this turns true only after shutdown and the single scheduler thread has
        // finished its queued work.
        arbitraryMode -> (backingObject as ExecutorService).isTerminated

        else -> delegate.isTerminated
    }

    /**
     * See ScheduledExecutorService::schedule
     *
     * @param command (see ScheduledExecutorService::schedule)
     */
    override fun schedule (command: Runnable?, delay: Long, unit: TimeUnit?): ScheduledFuture<*> = when (mode)
    {
        // This branch never calls delegate directly. It wraps a DelayedTask built from this
        // executor, the command, delay and unit in a WrappedScheduledFuture, which is not tracked.
        arbitraryMode -> WrappedScheduledFuture<Any?>(DelayedTask(this, command, delay, unit, 1))

        else -> delegate.schedule(command, delay, unit).also {
            // Tracking happens only after delegate accepts the task. A rejected task throws before
            // it reaches the list.
            trackScheduledFuture(it)
        }
    }

    /**
     * See ScheduledExecutorService::schedule
     *
     * @param callable (see ScheduledExecutorService::schedule)
     */
    override fun <V: Any?> schedule (callable: Callable<V>?, delay: Long, unit: TimeUnit?): ScheduledFuture<V> = when (mode)
    {
        // As with the Runnable overload, the returned future is not tracked and cancelAll cannot
        // reach it.
        arbitraryMode -> WrappedScheduledFuture<V>(DelayedTask(this, callable, delay, unit, 2))

        else -> delegate.schedule(callable, delay, unit).also {
            // The typed future is tracked, so cancelAll can cancel the callable before it runs.
            trackScheduledFuture(it)
        }
    }

    /**
     * See ScheduledExecutorService::scheduleAtFixedRate
     *
     * @param command (see ScheduledExecutorService::scheduleAtFixedRate)
     */
    override fun scheduleAtFixedRate (command: Runnable?, initialDelay: Long, period: Long, unit: TimeUnit?): ScheduledFuture<*> = when (mode)
    {
        // The periodic work is wrapped in a PeriodicTask given this executor, and its future is
        // not tracked.
        arbitraryMode -> WrappedScheduledFuture<Any?>(PeriodicTask(this, command, initialDelay, period, unit, 0))

        else -> delegate.scheduleAtFixedRate(command, initialDelay, period, unit).also {
            // A fixed-rate future never finishes by itself, so cancelAll or a shutdown is what
            // ends it.
            trackScheduledFuture(it)
        }
    }

    /**
     * See ScheduledExecutorService::scheduleWithFixedDelay
     *
     * @param command (see ScheduledExecutorService::scheduleWithFixedDelay)
     */
    override fun scheduleWithFixedDelay (command: Runnable?, initialDelay: Long, delay: Long, unit: TimeUnit?): ScheduledFuture<*> = when (mode)
    {
        // This branch mirrors scheduleAtFixedRate but passes the delay between runs instead of the
        // period.
        arbitraryMode -> WrappedScheduledFuture<Any?>(PeriodicTask(this, command, initialDelay, delay, unit, 1))

        else -> delegate.scheduleWithFixedDelay(command, initialDelay, delay, unit).also {
            // Like fixed-rate futures, this one stays running until cancelAll or shutdown.
            trackScheduledFuture(it)
        }
    }

    /**
     * See ScheduledExecutorService::shutdown
     */
    override fun shutdown() = when (mode)
    {
        // In forwarding mode nothing shuts down what was supplied. The backing executor and
        // scheduler must be shut down through their own references.
        arbitraryMode -> throw UnsupportedOperationException("Shutting down is not allowed.")

        else -> delegate.shutdown()
    }

    /**
     * See ScheduledExecutorService::shutdownNow
     */
    override fun shutdownNow(): MutableList<Runnable> = when (mode)
    {
        // This throws for the same reason as shutdown, before any task list is collected.
        arbitraryMode -> throw UnsupportedOperationException("Shutting down is not allowed.")

        else -> delegate.shutdownNow()
    }

    /**
     * See ScheduledExecutorService::submit
     *
     * @param task (see ScheduledExecutorService::submit)
     */
    override fun <T: Any?> submit (task: Callable<T>?): Future<T> = when (mode)
    {
        // The backing executor's future comes back unwrapped and untracked.
        arbitraryMode -> (backingObject as ExecutorService).submit(task)

        else -> delegate.submit(task).also {
            // Tracking happens after delegate accepts the task, so the future may already be
            // running or done by the time it is listed.
            trackFuture(it)
        }
    }

    /**
     * See ScheduledExecutorService::submit
     *
     * @param task (see ScheduledExecutorService::submit)
     * @param result (see ScheduledExecutorService::submit)
     */
    override fun <T: Any?> submit (task: Runnable?, result: T): Future<T> = when (mode)
    {
        // The future's result is the given value once the Runnable completes.
        arbitraryMode -> (backingObject as ExecutorService).submit(task, result)

        else -> delegate.submit(task, result).also {
            // The same monitor-guarded list receives this future.
            trackFuture(it)
        }
    }

    /**
     * See ScheduledExecutorService::submit
     *
     * @param task (see ScheduledExecutorService::submit)
     */
    override fun submit (task: Runnable?): Future<*> = when (mode)
    {
        // In forwarding mode the future comes straight from the backing executor.
        arbitraryMode -> (backingObject as ExecutorService).submit(task)

        else -> delegate.submit(task).also {
            // The returned future's get yields null on success and is also added to the tracked
            // list.
            trackFuture(it)
        }
    }
}
