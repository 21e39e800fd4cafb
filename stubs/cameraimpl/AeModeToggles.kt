/* Stand-ins for CameraX camera2 toggles CallbackRunnable drives: a controller whose session update a listener waits for (AeModeController, SessionUpdateListener) and a state toggle (StateToggle). */
package cameraimpl

import completion.ResultCompleter

class AeModeController(@JvmField val cameraController: CameraController) {
    @JvmField var sessionListener: SessionUpdateListener? = null
    @JvmField var targetEnabled = false
    @JvmField var isActive = false

    class CameraController {
        @JvmField val resultListeners = ArrayList<Any?>()
        private var sessionId = 0L

        fun addResultListener(listener: Any?) { resultListeners.add(listener) }
        fun removeResultListener(listener: Any?) { resultListeners.remove(listener) }
        fun updateSessionConfig(): Long = ++sessionId
    }
}

class SessionUpdateListener(@JvmField val controller: AeModeController, @JvmField val sessionId: Long, @JvmField val completer: ResultCompleter)

class StateToggle {
    @JvmField var enabled = false

    fun toggle(completer: ResultCompleter, enabled: Boolean) {
        this.enabled = enabled
        completer.set(null)
    }
}
