/* Stand-ins for CameraX video capture's stream spec provider and its stream update callback (made with the cancel flag, completer and session config; nothing here runs it). */
package app.camera.video

import androidx.concurrent.futures.CallbackToFutureAdapter
import app.camera.session.SessionConfigHolder
import java.util.concurrent.atomic.AtomicBoolean

class StreamSpecProvider

class StreamUpdateCallback(
    cancelled: AtomicBoolean,
    completer: CallbackToFutureAdapter.Completer<Any?>,
    holder: SessionConfigHolder,
)
