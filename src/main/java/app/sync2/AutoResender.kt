/*
 * Holds a queue of pending messages and runs resend passes one at a time on a single-thread
 * executor, each pass handing this object to TaskDispatcher.resendAll. Submitted futures are kept
 * so clearAll can cancel them with interruption.
 */
package app.sync2

import app.cache.MessageCache
import app.concurrent.NamedThreadFactory
import app.logging.GimLogger
import app.task.TaskDispatcher
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicReference

internal object AutoResender {
    val queue = LinkedBlockingQueue<AutoResendablePendingMessage>()
    val futures = mutableListOf<Future<*>>()
    val executor: ExecutorService = Executors.newSingleThreadExecutor(NamedThreadFactory("at-res"))
    val running = AtomicReference(false)

    @Synchronized
    fun clearAll() {
        GimLogger.debugException(null, "AUTO_RESENDER", "clearAll")

        for (f in futures) {
            f.cancel(true)
        }

        futures.clear()
        // Queued messages are marked failed before the queue is emptied, so none are dropped
        // without a status.
        MessageCache.instance.markFailed(queue.toList())
        queue.clear()
    }

    @Synchronized
    fun resendHeadAndRepeat() {
        GimLogger.debugException(null, "AUTO_RESENDER", "resendHeadAndRepeat called [queue : ${queue.size}]")

        val worker = Runnable { TaskDispatcher.resendAll(this) }
        val future = executor.submit(worker)
        futures.add(future)
    }
}
