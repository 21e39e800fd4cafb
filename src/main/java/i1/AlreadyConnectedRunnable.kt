/* Runs on the main thread after connect finds the user already connected (kind 9): the connect handler gets that user. */
package i1

import app.chat.SendMessageHandler
import app.user.ChatUser

class AlreadyConnectedRunnable(@JvmField val kind: Int, @JvmField val handler: SendMessageHandler, @JvmField val user: ChatUser?) : Runnable {
    override fun run() {
        handler.onSendComplete(user, null)
    }
}
