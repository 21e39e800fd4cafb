/*
 * Stand-ins for CameraX encoder types TaskRunnable kinds 17-20 use: the surface input, the error
 * channel (EncoderCallback) with its events, the callback handler of a session, the observable's
 * observer registry (LiveDataObservable/StateObservable) and the error notifier runnable.
 */
package app.codec

import app.dispatch.StateObserver
import java.util.concurrent.Executor

class SurfaceInput

class ErrorEvent(@JvmField val message: String?, @JvmField val cause: Throwable?)

open class ErrorChannel {
    @JvmField val events = ArrayList<ErrorEvent>()

    open fun post(event: ErrorEvent) {
        synchronized(events) { events.add(event) }
    }
}

class CodecCallbackHandler(@JvmField val session: CodecSession)

class ObserverRegistry(@JvmField var currentValue: Any?) {
    @JvmField val observers: MutableMap<StateObserver, Executor> = HashMap()
}

class ErrorNotifier(val channel: ErrorChannel?, @JvmField val kind: Int) : Runnable {
    override fun run() {
        channel?.post(ErrorEvent("Encoder error", null))
    }
}
