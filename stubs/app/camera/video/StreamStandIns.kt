/* Stand-ins for CameraX video capture's stream spec provider and its stream update callback (completes the future once the stream is updated, unless cancelled). */
package app.camera.video

import androidx.concurrent.futures.CallbackToFutureAdapter
import app.camera.session.SessionConfigHolder
import java.util.concurrent.atomic.AtomicBoolean

class StreamSpecProvider

class StreamUpdateCallback(
    private val cancelled: AtomicBoolean,
    private val completer: CallbackToFutureAdapter.Completer<Any?>,
    private val holder: SessionConfigHolder,
) {
    fun onCaptureCompleted() {
        if (!cancelled.get()) completer.set(null)
    }
}
