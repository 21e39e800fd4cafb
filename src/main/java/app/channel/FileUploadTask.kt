/*
 * Uploads the file of one pending single-file message in the background and records the outcome
 * for the send queue. call performs the upload through ChannelCache.upload and returns the file's
 * URL. onComplete either stores it as serverData on sendData, where ParamsFileMessageSender
 * later reads it, or notifies the handler of the failure and drops the request from
 * ChannelCache.pendingFileMessages. In both cases it then calls processFileMessageQueue so the
 * channel moves on.
 */
package app.channel

import app.chat.sync.ChannelType
import app.exception.ApiException
import app.session.ConnectionManager
import app.handler.FileMessageHandler
import app.logging.ChatLogger
import app.message2.FileMessage
import app.message.SendingStatus
import app.message3.MessageParams
import app.concurrent.TaskBase
import app.upload.UploadProgressListener
import java.io.File

internal class FileUploadTask(
    private val fileMessage: FileMessage,
    private val file: File?,
    private val fileKey: String?,
    private val fileCustomType: String?,
    private val progressListener: UploadProgressListener?,
    private val handler: FileMessageHandler,
    val channelType: ChannelType,
    val channelUrl: String,
    val sendData: SendFileMessageData,
    private val params: MessageParams
): TaskBase<String?>() {
    // 업로드 실패 시 handler 에 실패를 알리고 대기 목록에서 삭제하며, 성공 시 서버 데이터를 저장한다. 이후 다음 메시지 처리를 진행한다.
    override fun onComplete(result: String?, exception: ApiException?) {
        PendingFileMessages.cache.remove(fileMessage.requestId)
        if (exception != null) {
            ChatLogger.warnTagged("FILE_SENDER", "File upload failed: ${exception.message}")

            val failedMessage: FileMessage
            val status: SendingStatus
            val exception2: ApiException
            // Code 800240 marks the message CANCELED and keeps the exception; every other code is
            // FAILED.
            if (exception.code == 800240) {
                status = SendingStatus.CANCELED
                exception2 = exception
            } else {
                exception2 =
                    if (ConnectionManager.instance.isConnected() && exception.code == 800120) {
                        ApiException(
                            800200,
                            exception,
                            "Internet is not available before uploading a file."
                        )
                    } else {
                        exception
                    }
                status = SendingStatus.FAILED
            }
            // The handler receives the untouched fileMessage alongside this JSON copy carrying the
            // status and code.
            failedMessage = FileMessage(fileMessage.toJson())
            failedMessage.sendingStatus = status
            failedMessage.errorCode = exception2.code

            /*
             * 업로드 실패 시 Message 의 params 대한 메모리 해제.
             */
            if (exception.code == 800260) {
                failedMessage.params?.let {
                    it.handler = null
                    it.setData(null)
                }
            }

            handler.onSendMessageFailed(fileMessage, failedMessage, exception2)

            // Synchronized on the list itself, as MultipleFilesUploadTask and
            // UploadNextFileRunnable do for their pending list; removal matches by
            // SendFileMessageData.equals.
            synchronized(ChannelCache.pendingFileMessages) {
                ChannelCache.pendingFileMessages.remove(sendData)
            }

            ChannelCache.processFileMessageQueue(channelType, channelUrl)
        } else {
            // A null exception signals success, and result!! assumes the upload then returned the
            // file's URL. No size is stored, so fileSize() yields -1 and the message's size is sent.
            sendData.serverData = ServerSideData(
                name = null,
                type = null,
                fileUrl = result!!,
                objectId = null,
                thumbnails = params.getThumbnailSizes(),
                requireAuth = false,
                fileSize = null
            )
            ChannelCache.processFileMessageQueue(channelType, channelUrl)
        }
    }

    @Throws(ApiException::class)
    override fun call(): String? {
        return ChannelCache.upload(progressListener, file, fileMessage.requestId, fileKey, fileCustomType)
    }
}
