/* Submits work to an executor that may already be shut down; a rejected task is only logged. */
package app.util

import app.logging.GimLogger
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future
import java.util.concurrent.RejectedExecutionException

object ExecutorUtils {
    @JvmStatic
    fun submitSafely(executor: ExecutorService, task: Runnable): Future<*>? = try {
        executor.submit(task)
    } catch (e: RejectedExecutionException) {
        GimLogger.warn("task rejected: $e")
        null
    }
}
