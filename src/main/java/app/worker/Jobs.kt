/* Runs a store's job (such as loading its table into memory) on the shared worker pool. */
package app.worker

import app.concurrent.NamedThreadFactory
import app.logging.GimLogger
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

private val jobs: ExecutorService = Executors.newCachedThreadPool(NamedThreadFactory("sb_job"))

fun <T> submitJob(store: T, block: (T) -> Unit): Future<*> = jobs.submit {
    try {
        block(store)
    } catch (e: Exception) {
        GimLogger.warn("job failed: $e")
    }
}
