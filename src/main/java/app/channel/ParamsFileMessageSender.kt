/*
 * Sends a single file message through the HTTP fallback once its file is uploaded, and reports the
 * acknowledgement. runFallbackApi reads the upload result that FileUploadTask stored in
 * sendData.serverData, builds the request from it and the message fields, and turns the parsed
 * reply into a FILE CommandRequest. onAcked passes the outcome to an AckCallbackRunnable of type
 * 1, which notifies the handler and advances the channel's single-file queue.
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
import app.message2.FileMessage
import app.message.SendingStatus
import app.sdk.MessagingSdk

internal class ParamsFileMessageSender(
    val channelType: ChannelType,
    val channelUrl: String,
    private val fileMessage: FileMessage,
    private val sendData: SendFileMessageData
): AckHandler, CommandFallback {

    constructor(
        sendData: SendFileMessageData,
        fileMessage: FileMessage,
        channelType: ChannelType,
        channelUrl: String
    ) : this(channelType, channelUrl, fileMessage, sendData)

    @Throws(ApiException::class)
    override fun runFallbackApi(): CommandRequest {
        ChatLogger.debug("FILE_SENDER", "sendFileMessage runFallbackApi.")

        var ackedMessage: FileMessage? = null
        // Keyed by the request id here; the catch block removes it again before rethrowing.
        ChatApiClient.addRequestId(fileMessage.requestId)
        try {
            // Missing server data becomes an empty URL, no thumbnails and requireAuth false. The
            // size falls back to the local message size only when fileSize() returns -1, that is,
            // when serverData or its fileSize is null.
            val response = ChatApiClient.getInstance().createFileMessage(
                channelType, fileMessage.requestId, fileMessage.parentMessageId,
                channelUrl, sendData.serverData?.fileUrl ?: "", fileMessage.fileName,
                if (sendData.fileSize() == -1) fileMessage.size else sendData.fileSize(),
                fileMessage.type, sendData.customType, sendData.data,
                sendData.serverData?.thumbnails ?: emptyList(), sendData.serverData?.requireAuth ?: false,
                sendData.mentionType, sendData.mentionedUserIds,
                sendData.pushNotificationDeliveryOption, sendData.metaArrays, fileMessage.appleCriticalAlertOptions, sendData.isReplyToChannel
            )
            // A reply that is not a FileMessage becomes null and is reported below with code
            // 800130.
            ackedMessage = ClientSupport.createMessageFromElement(response!!, channelUrl, channelType) as? FileMessage
            ackedMessage?.sendingStatus = SendingStatus.SUCCEEDED
        } catch (e: Exception) {
            ChatApiClient.removeRequestId(fileMessage.requestId)
            // An ApiException is rethrown as is, and any other exception is wrapped in one.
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
            channelType, channelUrl, 1
        )
        MessagingSdk.postOnThread(runnable)
    }
}
