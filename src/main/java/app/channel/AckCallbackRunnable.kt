/*
 * Delivers a file-message acknowledgement to the sender's handler and then lets the channel
 * continue its send queue. Both branches take the same steps. On success, the command is rebuilt
 * into a message marked SUCCEEDED and passed to onMessageSent or onMessageSentFromFallbackApi
 * inside the handler's coroutine scope. On failure, a FAILED copy is made and onSendMessageFailed
 * is called directly. Either way, the matching ChannelCache queue is processed last, after the
 * handler call.
 */
package app.channel

import app.chat.sync.ChannelType
import app.message.ClientSupport
import app.command.CommandRequest
import app.exception.ApiException
import app.message2.BaseMessage2
import app.message2.FileMessage
import app.message2.FilesMessage
import app.message.SendingStatus
import app.sdk.MessagingSdk
import kotlinx.coroutines.launch

// type 0 은 여러 파일 메시지, 그 외는 단일 파일 메시지의 ack 결과를 처리한다.
internal class AckCallbackRunnable(
    private val sendData: Any,
    private val exception: ApiException?,
    private val result: CommandRequest?,
    private val fromFallbackApi: Boolean,
    private val fileMessage: BaseMessage2,
    val channelType: ChannelType,
    private val channelUrl: String,
    private val type: Int
): Runnable {
    override fun run() {
        when (type) {
            0 -> {
                // These casts rely on type 0 always arriving with SendMultipleFilesMessageData and
                // a FilesMessage, as FileMessageSender passes them; any other pairing throws
                // ClassCastException.
                val data = sendData as SendMultipleFilesMessageData
                val filesMessage = fileMessage as FilesMessage
                val handler = data.handler
                val scope = handler.scope
                if (exception == null) {
                    // Success
                    val receivedMessage = if (result != null) ClientSupport.createMessageFromCommand(result) else null
                    // A null result, or a command that is not a FilesMessage, leaves ackedMessage
                    // null, and the handler is still called with that null.
                    val ackedMessage = receivedMessage as? FilesMessage
                    ackedMessage?.sendingStatus = SendingStatus.SUCCEEDED
                    if (fromFallbackApi) {
                        scope.launch { handler.onMessageSentFromFallbackApi(ackedMessage) }
                    } else {
                        scope.launch { handler.onMessageSent(ackedMessage) }
                    }
                } else {
                    // Failure
                    val failedMessage = FilesMessage(filesMessage.toJson())
                    failedMessage.sendingStatus = SendingStatus.FAILED
                    failedMessage.errorCode = exception.code
                    // Only a fallback failure while the network is reported unavailable is
                    // replaced by an 800200 exception, and the copy's errorCode is overwritten to
                    // match.
                    if (fromFallbackApi && !MessagingSdk.getInstance().networkReceiver.isOnline) {
                        val networkException = ApiException(
                            "Internet is not available when trying to send the file message.",
                            800200
                        )
                        failedMessage.errorCode = networkException.code
                        handler.onSendMessageFailed(filesMessage, failedMessage, networkException)
                    } else {
                        handler.onSendMessageFailed(filesMessage, failedMessage, exception)
                    }
                }
                ChannelCache.processMultipleFilesMessageQueue(channelType, channelUrl)
            }
            else -> {
                // Every type other than 0 takes this single-file path; ParamsFileMessageSender
                // passes 1.
                val data = sendData as SendFileMessageData
                val singleFileMessage = fileMessage as FileMessage
                val handler = data.handler
                val scope = handler.scope
                if (exception == null) {
                    // Success
                    val receivedMessage = if (result != null) ClientSupport.createMessageFromCommand(result) else null
                    val ackedMessage = receivedMessage as? FileMessage
                    ackedMessage?.sendingStatus = SendingStatus.SUCCEEDED
                    if (fromFallbackApi) {
                        scope.launch { handler.onMessageSentFromFallbackApi(ackedMessage) }
                    } else {
                        scope.launch { handler.onMessageSent(ackedMessage) }
                    }
                } else {
                    // Failure
                    val failedMessage = FileMessage(singleFileMessage.toJson())
                    failedMessage.sendingStatus = SendingStatus.FAILED
                    failedMessage.errorCode = exception.code
                    if (fromFallbackApi && !MessagingSdk.getInstance().networkReceiver.isOnline) {
                        val networkException = ApiException(
                            "Internet is not available when trying to send the file message.",
                            800200
                        )
                        failedMessage.errorCode = networkException.code
                        handler.onSendMessageFailed(singleFileMessage, failedMessage, networkException)
                    } else {
                        handler.onSendMessageFailed(singleFileMessage, failedMessage, exception)
                    }
                }
                // Runs in both outcomes after the handler call. On failure the handler has already
                // returned, while success callbacks are only launched and may still be pending.
                ChannelCache.processFileMessageQueue(channelType, channelUrl)
            }
        }
    }
}
