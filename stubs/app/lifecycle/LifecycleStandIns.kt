/*
 * Stand-ins for library types TaskRunnable names under app.lifecycle: a router with readiness and a
 * delegate, a table cell, and CameraX's VideoEncoderSession (state, bound surface, futures).
 */
package app.lifecycle

import app.auth.util.AuthRequest
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor

class Router(@JvmField val delegate: Delegate) {
    @Volatile
    var isReady: Boolean = false

    fun interface Delegate {
        fun handle(request: AuthRequest?)
    }
}

class Cell(@JvmField val value: Any?)

class EncoderSession(val encoderSource: Any?, val executor: Executor, val backgroundExecutor: Executor?) {
    var state: Int = 0
    var surface: Any? = null
    var startFuture: ListenableFuture<*>? = null
    var releaseFuture: ListenableFuture<*>? = null
}
