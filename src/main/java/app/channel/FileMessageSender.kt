/*
 * Sends a multiple-files message through the HTTP fallback and reports the acknowledgement.
 * runFallbackApi posts every uploaded file collected in sendData.pendingFiles together with the
 * message fields, and turns the parsed reply into a FILE CommandRequest. onAcked handles an ack
 * from either the command path or the fallback: it hands the outcome to an AckCallbackRunnable of
 * type 0, which notifies the handler and advances the channel's multiple-files queue.
 */
package app.channel

import app.api.ChatApiClient
import app.chat.sync.ChannelType
import app.poll.codec.MessageCodec
import app.command.AckHandler
import app.command.CommandFallback
import app.command.CommandRequest
import app.connection.ApiException
import app.logging.ChatLogger
import app.message2.FilesMessage
import app.message.SendingStatus
import app.sdk.MessagingSdk

internal class FileMessageSender(
    val context: ChannelType,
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
        context: ChannelType,
        channelUrl: String
    ) : this(context, channelUrl, fileMessage, sendData)

    @Throws(ApiException::class)
    override fun runFallbackApi(): CommandRequest {
        ChatLogger.debug("FILE_SENDER", "sendFileMessage runFallbackApi.")

        var ackedMessage: FilesMessage? = null
        // The request id is keyed by fileMessage.fileName, and the catch block clears it before
        // rethrowing.
        ChatApiClient.getInstance().addRequestId(fileMessage.fileName)

        try {
            val response = ChatApiClient.getInstance().createMultipleFilesMessage(
                sendData.pendingFiles, fileMessage.fileName, fileMessage.createdAt, channelUrl, sendData.data, sendData.customType,
                sendData.mentionType, sendData.mentionedUserIds, fileMessage.extraOptions, sendData.isReplyToChannel
            ).execute()
            // The as? cast turns a reply that parses to any other message type into null, which
            // the check below reports with code 800130.
            ackedMessage = MessageCodec.parseMessage(response, channelUrl, context) as? FilesMessage
            ackedMessage?.sendingStatus = SendingStatus.SUCCEEDED
        } catch (e: java.lang.Exception) {
            ChatApiClient.getInstance().removeRequestId(fileMessage.fileName)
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

        return CommandRequest("FILE", ackedMessage.toJson(), ackedMessage.fileName, null)
    }

    override fun onAcked(result: CommandRequest?, fromFallbackApi: Boolean, exception: ApiException?) {
        ChatLogger.debug("FILE_SENDER", "sendFileMessage acked: $result, fromFallbackApi: $fromFallbackApi, exception: $exception")
        val runnable = AckCallbackRunnable(
            sendData, exception, result, fromFallbackApi, fileMessage,
            context, channelUrl, 0
        )
        MessagingSdk.postOnThread(runnable)
    }
}
