/* Stand-in for the CameraX audio source's release runnable (kind 13): releases the input and completes the release future. */
package app.tasks

import androidx.concurrent.futures.CallbackToFutureAdapter

class IndexedRunnable(private val kind: Int, private val target: Any?, private val completer: Any?) : Runnable {
    override fun run() {
        @Suppress("UNCHECKED_CAST")
        (completer as CallbackToFutureAdapter.Completer<Any?>).set(null)
    }
}
