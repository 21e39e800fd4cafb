/* Tells the connect handler, on the main thread, that connect was refused for an empty user id (kinds 0 and 1). */
package sdk

import app.chat.ConnectResultHandler
import app.exception.ApiException

class ConnectFailureTask(@JvmField val handler: ConnectResultHandler, @JvmField val kind: Int) : Runnable {
    override fun run() {
        handler.onConnectComplete(null, ApiException("The user id is empty.", 800100))
    }
}
