/* Runs on the main thread after connect finds the user already connected (kind 9): the connect handler gets that user. */
package i1

import app.chat.ConnectResultHandler
import app.user.ChatUser

class AlreadyConnectedRunnable(@JvmField val kind: Int, @JvmField val handler: ConnectResultHandler, @JvmField val user: ChatUser?) : Runnable {
    override fun run() {
        handler.onConnectComplete(user, null)
    }
}
