/*
 * Performs one analytics task on the calling thread and reports the outcome through a
 * TaskCompletionSource. Mode 0 fetches the session id, mode 1 fetches the app instance id, and any
 * other mode resets analytics data. Tasks.await blocks until the inner task finishes and rejects
 * the main thread, so run must execute on a background thread.
 */
package analytics

import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks

class AnalyticsRunnable : Runnable {
    val mode: Int
    val taskSource: TaskCompletionSource<Any?>
    val analyticsHolder: AnalyticsHolder

    /**
     * Fixes mode at 2, which reaches the reset branch.
     */
    constructor(analyticsProxy: AnalyticsHolder, resetTask: TaskCompletionSource<Any?>) : super() {
        mode = 2
        taskSource = resetTask
        analyticsHolder = analyticsProxy
    }

    constructor(task: TaskCompletionSource<Any?>, analyticsProxy: AnalyticsHolder, mode: Int)
            : super() {
        this.mode = mode
        taskSource = task
        analyticsHolder = analyticsProxy
    }

    override fun run() {
        when (mode) {
            0 -> {
                val source: TaskCompletionSource<Any?> = taskSource
                val holder: AnalyticsHolder = analyticsHolder
                try {
                    val firebaseAnalytics = holder.analytics
                    // Exceptions from the getter or from await, including a failed or interrupted
                    // inner task, go to the source instead of being thrown.
                    source.setResult(Tasks.await(firebaseAnalytics.sessionId))
                }
                catch (e: Exception) {
                    source.setException(e)
                }
            }
            1 -> {
                val source: TaskCompletionSource<Any?> = taskSource
                val holder: AnalyticsHolder = analyticsHolder
                try {
                    val firebaseAnalytics = holder.analytics
                    source.setResult(Tasks.await(firebaseAnalytics.appInstanceId))
                }
                catch (e: Exception) {
                    source.setException(e)
                }
            }
            else -> {
                val holder: AnalyticsHolder = analyticsHolder
                val source: TaskCompletionSource<Any?> = taskSource
                try {
                    val firebaseAnalytics = holder.analytics
                    // The source completes with null only after the reset call returns without
                    // throwing.
                    firebaseAnalytics.resetAnalyticsData()
                    source.setResult(null)
                }
                catch (e: Exception) {
                    source.setException(e)
                }
            }
        }
    }
}
