/*
 * Stand-ins for CameraX's Camera2CameraImpl roles that ActionRunnable runs (camera.CameraSession,
 * its state names and ordinals, the reopen guard) and for unidentified library roles posted the
 * same way (camera.Channel, camera.Batch, camera.Listener).
 */
package camera

abstract class CameraSession {
    @JvmField var configuring = false
    @JvmField var closing = false
    @JvmField var state: Int = 0
    @JvmField var errorCode: Int = 0
    @JvmField val pendingReleases: MutableCollection<Any> = ArrayList()
    abstract val errorHandler: ErrorHandler

    abstract fun log(message: String, e: Throwable?)

    abstract fun tryOpen(fromScheduledCameraReopen: Boolean)

    abstract fun tryForceOpen(fromScheduledCameraReopen: Boolean)

    abstract fun finishClose()

    interface ErrorHandler {
        fun onError()
    }

    companion object {
        /**
         * Gives ERROR_ followed by the number, where CameraX's Camera2CameraImpl gives the error
         * constant's name.
         */
        @JvmStatic
        fun errorName(errorCode: Int): String = "ERROR_$errorCode"
    }
}

object States {
    private val names = arrayOf("INITIALIZED", "PENDING_OPEN", "OPENING", "OPENED", "CONFIGURED", "CLOSING", "REOPENING", "RELEASING", "RELEASED")

    @JvmStatic
    fun nameOf(state: Int): String = names.getOrElse(state) { "UNKNOWN" }

    @JvmStatic
    fun ordinalOf(state: Int): Int = state
}

abstract class StateCallback(@JvmField val camera: CameraSession) {
    abstract fun canForceOpen(): Boolean
}

class StateGuard(@JvmField val callback: StateCallback) {
    @JvmField var cancelled = false
}

class Channel(@JvmField val pump: work.Worker)

abstract class Batch {
    @JvmField val lock = Any()
    @JvmField val items: MutableList<Any?> = ArrayList()

    abstract fun process(items: List<Any?>)
}

interface Listener {
    fun onSignal(listener: Listener)
}
