/* Stand-ins for CameraX's encoder input buffer (app.encoder.BufferHandle) and input surface (InputSurface), as app.dispatch3.Reaction's kind 1 uses them. */
package app.encoder

import com.google.common.util.concurrent.SettableFuture
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

class BufferHandle {
    @JvmField val done = AtomicBoolean()
    @JvmField var timestampNs = 0L
    @JvmField var submitted = false
    @JvmField val future: SettableFuture<Void?> = SettableFuture.create()

    /**
     * Only completes the future once; CameraX's input buffer also queues its data to the codec.
     */
    fun submit() {
        if (done.compareAndSet(false, true)) future.set(null)
    }
}

class InputSurface(@JvmField val executor: Executor) {
    @JvmField var session: Any? = null
    @JvmField var lastError: Throwable? = null

    fun notifyError(code: Int, message: String?, cause: Throwable?) {
        lastError = IllegalStateException("$code: $message", cause)
    }
}
