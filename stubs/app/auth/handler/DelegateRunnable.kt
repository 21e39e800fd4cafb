/* Stand-in for CameraX's observable notification runnable (DelegateRunnable): hands a value to a state observer. */
package app.auth.handler

import app.dispatch.StateObserver

class DelegateRunnable(@JvmField val kind: Int, val observer: StateObserver, val value: Any?) : Runnable {
    override fun run() {
        observer.onNewData(value)
    }
}
