/*
 * Uploads one file of a multiple-files message and decides whether the sequence continues. call
 * uploads the file under the message's request id. onComplete appends the returned file URL, with
 * the file's name, type, thumbnails and size, to sendData.pendingFiles. It then either stops
 * everything on error or submits the shared completionHandler runnable to the executor so the next
 * file is uploaded. Because only a success submits that runnable, files are uploaded one after
 * another.
 */
package app.channel

import app.exception.ApiException
import app.session.ConnectionManager
import app.handler.FileMessageHandler
import app.logging.ChatLogger
import app.message2.FilesMessage
import app.message.SendingStatus
import app.message2.UploadableFileInfo
import app.concurrent.TaskBase
import app.util.ExecutorUtils
import java.io.File
import java.util.concurrent.ExecutorService
import kotlin.jvm.internal.Ref

internal class MultipleFilesUploadTask(
    private val fileMessage: FilesMessage,
    private val mainFile: File,
    private val uploadableFileInfo: UploadableFileInfo,
    index: Int,
    private val sendData: SendMultipleFilesMessageData,
    private val executor: ExecutorService,
    private val progressHandler: FileMessageHandler,
    private val completionHandler: Ref.ObjectRef<Runnable?>
): TaskBase<String?>() {
    // 업로드 결과를 처리한다. 실패하면 업로드를 중단하고 handler 에 실패를 알리며, 성공하면 다음 업로드를 진행한다.
    override fun onComplete(result: String?, exception: ApiException?) {
        // 파일 업로드 성공 시 업로드 된 파일의 데이터를 sendData 에 저장한다.
        result?.let {
            ChatLogger.debug("sendFileMessage: upload file succeeded [${fileMessage.requestId}]. uploadableFileInfo: $it")
            // Appended in completion order, which matches the order of the input list since the
            // chain starts the next upload only after this one completes; FileMessageSender later
            // sends this list.
            sendData.pendingFiles.add(
                ServerSideData(
                    name = uploadableFileInfo.fileName,
                    type = uploadableFileInfo.fileType,
                    fileUrl = it,
                    objectId = null,
                    thumbnails = uploadableFileInfo._thumbnailSizes,
                    requireAuth = uploadableFileInfo.uploadableFileUrlInfo?.requireAuth ?: false,
                    fileSize = uploadableFileInfo.fileSize ?: 0
                )
            )
        }

        if (exception != null) {
            ChatLogger.debug("sendMultipleFilesMessage: upload file failed [${fileMessage.requestId}]. error: $exception")
            // Shutting the executor down ends the upload chain, and the pending entries are
            // removed before the handler is notified of the failure.
            executor.shutdown()
            ChannelCache.pendingUploads.remove(fileMessage.requestId)
            synchronized(ChannelCache.pendingMultipleFilesMessages) {
                ChannelCache.pendingMultipleFilesMessages.remove(sendData)
            }

            val status: SendingStatus
            val exception2: ApiException
            // Same status mapping as single-file uploads: 800240 becomes CANCELED and everything
            // else FAILED, with 800120 while connected rewrapped as 800200.
            if (exception.code == 800240) {
                status = SendingStatus.CANCELED
                exception2 = exception
            } else {
                exception2 = if (ConnectionManager.instance.isConnected() && exception.code == 800120) {
                    ApiException(800200, exception, "Internet is not available before uploading a file.")
                } else {
                    exception
                }
                status = SendingStatus.FAILED
            }
            val failedFileMessage = FilesMessage(this.fileMessage.toJson())
            failedFileMessage.sendingStatus = status
            failedFileMessage.errorCode = exception2.code
            progressHandler.onSendMessageFailed(this.fileMessage, failedFileMessage, exception2)
        } else {
            // The Ref is read at completion time, so whatever runnable is stored in it at that
            // moment is what runs next on the executor.
            completionHandler.element?.let {
                ExecutorUtils.submitSafely(executor, it)
            }
        }
    }

    // 파일 하나의 업로드를 수행한다.
    @Throws(ApiException::class)
    override fun call(): String? {
        return ChannelCache.upload(
            null, mainFile, fileMessage.requestId, uploadableFileInfo.fileName, uploadableFileInfo.fileType
        )
    }
}
