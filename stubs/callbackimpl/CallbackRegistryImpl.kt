/*
 * Stand-in for the Facebook SDK's CallbackManagerImpl (callbackimpl.CallbackRegistryImpl): result
 * handlers by request code, per instance and for the whole process; and its Callback (ResultHandler).
 */
package callbackimpl

import android.content.Intent
import callback.CallbackRegistry

class CallbackRegistryImpl : CallbackRegistry {
    @JvmField val callbacks = HashMap<Int, ResultHandler>()

    companion object {
        @JvmField val staticLock = Any()
        @JvmField val staticCallbacks = HashMap<Int, ResultHandler>()
    }
}

fun interface ResultHandler {
    fun handle(resultCode: Int, data: Intent?): Boolean
}
