/* Stand-in for a CameraX future callback (FutureCallback) that records the outcome it is given. */
package app.callbacks

import com.google.common.util.concurrent.FutureCallback

class ReleaseCallback(@JvmField val target: Any?, @JvmField val kind: Int) : FutureCallback<Any?> {
    @Volatile var result: Any? = null
    @Volatile var failure: Throwable? = null

    override fun onSuccess(value: Any?) {
        result = value
    }

    override fun onFailure(t: Throwable) {
        failure = t
    }
}
