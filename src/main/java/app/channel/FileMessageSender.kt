/*
 * Sends a multiple-files message through the HTTP fallback and reports the acknowledgement.
 * runFallbackApi posts every uploaded file collected in sendData.pendingFiles together with the
 * message fields, and turns the parsed reply into a FILE CommandRequest. onAcked handles an ack
 * from either the command path or the fallback: it hands the outcome to an AckCallbackRunnable of
 * type 0, which notifies the handler and advances the channel's multiple-files queue.
 */
package app.channel

import chat.sdk.GimChatClient as ChatApiClient
import app.chat.sync.ChannelType
import app.message.ClientSupport
import app.command.AckHandler
import app.command.CommandFallback
import app.command.CommandRequest
import app.exception.ApiException
import app.logging.ChatLogger
import app.message2.FilesMessage
import app.message2.MessageMetaArray
import app.message.SendingStatus
import app.sdk.MessagingSdk

internal class FileMessageSender(
    val channelType: ChannelType,
    val channelUrl: String,
    private val fileMessage: FilesMessage,
    private val sendData: SendMultipleFilesMessageData
): AckHandler, CommandFallback {

    /**
     * Forwards to the primary constructor with the arguments in a different order.
     */
    constructor(
        sendData: SendMultipleFilesMessageData,
        fileMessage: FilesMessage,
        channelType: ChannelType,
        channelUrl: String
    ) : this(channelType, channelUrl, fileMessage, sendData)

    @Throws(ApiException::class)
    override fun runFallbackApi(): CommandRequest {
        ChatLogger.debug("FILE_SENDER", "sendFileMessage runFallbackApi.")

        var ackedMessage: FilesMessage? = null
        // The request id is registered for fileMessage.requestId, and the catch block clears it before
        // rethrowing.
        ChatApiClient.addRequestId(fileMessage.requestId)

        try {
            val response = ChatApiClient.getInstance().createMultipleFilesMessage(
                sendData.pendingFiles as ArrayList<ServerSideData>, fileMessage.requestId, fileMessage.parentMessageId, channelUrl,
                sendData.mentionType, sendData.mentionedUserIds as List<String?>?, sendData.pushNotificationDeliveryOption,
                sendData.metaArrays as List<MessageMetaArray?>?, fileMessage.appleCriticalAlertOptions, sendData.isReplyToChannel
            )
            // The as? cast turns a reply that parses to any other message type into null, which
            // the check below reports with code 800130.
            ackedMessage = ClientSupport.createMessageFromElement(response!!, channelUrl, channelType) as? FilesMessage
            ackedMessage?.sendingStatus = SendingStatus.SUCCEEDED
        } catch (e: java.lang.Exception) {
            ChatApiClient.removeRequestId(fileMessage.requestId)
            // An ApiException passes through unchanged, and any other failure is wrapped, so
            // callers only ever see ApiException.
            if (e is ApiException) {
                throw e
            }
            throw ApiException(e)

        }

        if (ackedMessage == null) {
            throw ApiException("Failed to receive correct file message ack.", 800130)
        }

        return CommandRequest("FILE", ackedMessage.toJson(), ackedMessage.requestId, null)
    }

    override fun onAcked(result: CommandRequest?, fromFallbackApi: Boolean, exception: ApiException?) {
        ChatLogger.debug("FILE_SENDER", "sendFileMessage acked: $result, fromFallbackApi: $fromFallbackApi, exception: $exception")
        val runnable = AckCallbackRunnable(
            sendData, exception, result, fromFallbackApi, fileMessage,
            channelType, channelUrl, 0
        )
        MessagingSdk.postOnThread(runnable)
    }
}
