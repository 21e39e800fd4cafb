/*
 * Stand-ins for the CameraX video-capture types CallbackDispatcher kind 8 and its audio release use:
 * the session config holder (its builder's tag bundle and camera callbacks), the stream update
 * callback, the cancellation action that unregisters it, the camera's default executor, the stream
 * spec provider and the audio input with its executor.
 */
package app.camera.session

import androidx.concurrent.futures.CallbackToFutureAdapter
import app.camera.video.StreamUpdateCallback
import java.util.concurrent.atomic.AtomicBoolean

class TagStore {
    @JvmField val tags: MutableMap<String, Any?> = HashMap()
}

class SessionConfigBuilder {
    @JvmField val tagBundle: Any = TagStore()
    @JvmField val cameraCallbacks: MutableList<Any?> = ArrayList()

    fun addCameraCallback(callback: Any?) {
        cameraCallbacks.add(callback)
    }
}

class SessionConfigHolder {
    @JvmField val builder = SessionConfigBuilder()
}

/** Run when the stream-update future is cancelled: marks it cancelled and drops the callback. */
class DeferredAction(
    private val cancelled: AtomicBoolean,
    private val holder: SessionConfigHolder,
    private val callback: StreamUpdateCallback,
    private val kind: Int,
) : Runnable {
    override fun run() {
        cancelled.set(true)
        holder.builder.cameraCallbacks.remove(callback)
    }
}

