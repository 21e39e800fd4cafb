/*
 * Reports a crash only when some stack frame in the throwable or its cause chain passes d_2.n,
 * then forwards to the previously installed handler. The report records the top-level throwable
 * rather than the matching cause, and the walk stops after the first match.
 */
package app.crash

import com.bumptech.glide.c_2
import com.bumptech.glide.d_2
import executors.TaskExecutor
import reporting.CrashReporter as CrashLogger
import features.Feature as ReportType

class CrashReportHandler(@JvmField val defaultHandler: Thread.UncaughtExceptionHandler?) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        var previous: Throwable? = null
        var cause: Throwable? = throwable

        // Walks the cause chain; a throwable that is its own cause ends the walk.
        loop@ while (cause != null && cause !== previous) {
            for (element in cause.stackTrace) {
                if (d_2.n(element)) {
                    CrashLogger.report(throwable)
                    c_2.d(throwable, ReportType.CrashReport).b()
                    break@loop
                }
            }
            previous = cause
            cause = cause.cause
        }
        // Forwarding happens whether or not a report was made; with no default handler nothing
        // further runs.
        defaultHandler?.uncaughtException(thread, throwable)
    }

    companion object {
        @JvmField
        val executorLock = TaskExecutor(5)

        @JvmField
        var crashReportHandler: CrashReportHandler? = null
    }
}
