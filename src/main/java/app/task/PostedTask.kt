/*
 * A task posted by the send path. Kind 18: the message was sent with no connected user, so it is
 * marked FAILED with 800101 and reported through its send handler.
 */
package app.task

import app.exception.ApiException
import app.message.ClientSupport
import app.message2.MessageBody
import app.message2.SendingStatus
import app.upload.UploadTask

class PostedTask(private val kind: Int, private val message: Any?, private val callback: Any?) : Runnable {
    override fun run() {
        when (kind) {
            18 -> {
                val pending = message as MessageBody
                val failed = ClientSupport.copyMessage(pending) as? MessageBody
                val error = ApiException("Connection must be made before you send message.", 800101)
                failed?.sendingStatus = SendingStatus.FAILED
                failed?.errorCode = error.code
                (callback as? UploadTask<*>)?.onFailure(pending, failed, error)
            }
        }
    }
}
