/*
 * Tells the init handler that the asynchronous start-up failed (TaskRunnable kind 27), with the
 * failure as an ApiException. Kind 1 is the only kind the callers use.
 */
package app.chat.sync

import app.chat.InitFailureHandler
import app.exception.ApiException

class FailureNotifier(@JvmField val kind: Int, val handler: InitFailureHandler?, val error: Exception) : Runnable {
    override fun run() {
        handler?.onInitializeFailed(error as? ApiException ?: ApiException(error))
    }
}
