/*
 * The handler of one message send: BaseChannel calls it at once with the pending message, and the
 * ack or failure path then reports the sent message (onSent) or the failed one (onFailure) to the
 * caller's listener. kind 2 is a user message send.
 */
package app.upload

import app.chat.sync.ChannelType
import app.exception.ApiException
import app.listener.MessageResultListener
import app.message2.BaseMessage2
import app.message2.MessageBody
import app.session.handleFailedMessage
import app.scope.ChannelScope
import kotlinx.coroutines.launch

class UploadTask<T>(
    @JvmField val channelType: ChannelType,
    @JvmField val handler: MessageResultListener?,
    @JvmField val kind: Int,
) : (T) -> Unit {
    /** Where the ack callbacks run (the main thread). */
    val scope = ChannelScope()

    /** Told how far a file upload of this send has got. */
    @Volatile
    var progressListener: UploadProgressListener? = null

    /** The pending message, as BaseChannel handed it over. */
    @Volatile
    var pending: T? = null
        private set

    override fun invoke(message: T) {
        pending = message
    }

    fun onSent(message: MessageBody?) {
        handler?.handleMessageSent(message, null)
    }

    fun onProgress(requestId: String, bytesSent: Long, totalBytesSent: Long, totalBytesToSend: Long) {
        progressListener?.onProgress(totalBytesSent, totalBytesToSend)
    }

    /** Settles the failed send (auto-resend queue or local cache) in [scope], then tells the caller's listener. */
    fun onFailure(pendingMessage: MessageBody?, failedMessage: MessageBody?, e: ApiException) {
        scope.launch(block = handleFailedMessage(failedMessage, this, e, pendingMessage))
    }

    companion object {
        @JvmStatic
        fun deliver(task: UploadTask<*>, message: BaseMessage2?, e: ApiException?) {
            task.handler?.handleMessageSent(message as? MessageBody, e)
        }
    }
}

typealias UploadHandler = UploadTask<*>
