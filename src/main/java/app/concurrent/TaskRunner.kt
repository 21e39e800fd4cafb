/*
 * Runs TaskBase work (and plain tasks) on a shared pool and posts each outcome to the main thread:
 * the result, or the failure as an ApiException (other exceptions are wrapped).
 */
package app.concurrent

import android.os.Handler
import android.os.Looper
import app.exception.ApiException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

object TaskRunner {
    private val pool: ExecutorService = Executors.newCachedThreadPool(NamedThreadFactory("api-task"))
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun <T> execute(task: TaskBase<T>): Future<*> = pool.submit {
        var result: T? = null
        var error: ApiException? = null
        try {
            result = task.call()
        } catch (e: ApiException) {
            error = e
        } catch (e: Exception) {
            error = ApiException(e)
        }
        mainHandler.post { task.onComplete(result, error) }
    }

    @JvmStatic
    fun <T> launch(task: TaskBase<T>): Future<*> = execute(task)

    /** Runs a plain task on the same pool. */
    @JvmStatic
    fun run(task: Runnable): Future<*> = pool.submit(task)
}
