/* Stand-in for CameraX's merged future callbacks (CallbackWrapper(kind, ...): FutureCallback): records the outcome of the future it watches. */
package app.wrap

import com.google.common.util.concurrent.FutureCallback

class CallbackWrapper(@JvmField val kind: Int, vararg targets: Any?) : FutureCallback<Any?> {
    @JvmField val targets: List<Any?> = targets.toList()
    @Volatile var result: Any? = null
    @Volatile var failure: Throwable? = null

    override fun onSuccess(value: Any?) {
        result = value
    }

    override fun onFailure(t: Throwable) {
        failure = t
    }
}
