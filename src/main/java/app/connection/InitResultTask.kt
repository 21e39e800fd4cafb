/*
 * Tells the init handler how connect ended: kind 0 failed (no app id), kind 1 succeeded.
 */
package app.connection

import app.chat.InitFailureHandler
import app.exception.ApiException

class InitResultTask(@JvmField val kind: Int, val handler: InitFailureHandler) : Runnable {
    override fun run() {
        if (kind == 0) {
            handler.onInitializeFailed(ApiException("App ID must not be empty.", 800100))
        } else {
            handler.onInitializeSucceeded()
        }
    }
}
