/*
 * Drives the sequential upload of a multiple-files message, one file per run. Each run takes the
 * next UploadableFileInfo from the shared list. It then either launches a MultipleFilesUploadTask
 * for its local file or, when it has only an uploaded URL, adds that URL to sendData and resubmits
 * the runnable held in completionHandler straight away. When the list is empty, it shuts the executor down, moves
 * sendData from the pending uploads into ChannelCache.pendingMultipleFilesMessages and processes
 * that channel's queue.
 */
package app.channel

import app.chat.sync.GroupChannel
import app.concurrent.TaskRunner
import app.handler.FileMessageHandler
import app.logging.ChatLogger
import app.message2.FilesMessage
import app.message2.UploadableFileInfo
import app.util.ExecutorUtils
import java.io.File
import java.util.concurrent.ExecutorService
import kotlin.jvm.internal.Ref

/*
 * 다음 파일을 업로드 한다.
 * 성공할 경우 앞서 제출된 Task에서 해당 Runnable 이 다시 submit
 * 실패할 경우 업로드 Task 에서 handler 에게 실패를 알린다.
 */
internal class UploadNextFileRunnable(
    private val totalCount: Int,
    private val pendingFiles: ArrayList<UploadableFileInfo>,
    private val fileMessage: FilesMessage,
    private val executor: ExecutorService,
    private val channel: GroupChannel,
    private val sendData: SendMultipleFilesMessageData,
    private val completionHandler: Ref.ObjectRef<Runnable?>,
    private val progressHandler: FileMessageHandler
) : Runnable {
    override fun run() {
        // Computed before removal, so with totalCount 3 and 3 files left the first file gets index
        // 0, then 1 and 2.
        val index = totalCount - pendingFiles.size
        val uploadableFileInfo = pendingFiles.removeFirstOrNull()
        if (uploadableFileInfo == null) {
            ChatLogger.debug("sendMultipleFilesMessage: no more uploadableFileInfo. [${fileMessage.requestId}]")
            executor.shutdown()
            ChannelCache.pendingUploads.remove(fileMessage.requestId)
            synchronized(ChannelCache.pendingMultipleFilesMessages) {
                // Added only after every file in the list has been handled, so the queue processed
                // next sees the message with all its upload results in sendData.pendingFiles.
                ChannelCache.pendingMultipleFilesMessages.add(sendData)
            }
            ChannelCache.processMultipleFilesMessageQueue(
                channel.channelType,
                channel.url
            )
        } else {
            /*
             * 파일 업로드가 필요한 경우
             */
            if (uploadableFileInfo.fileUrlOrFile != null) {
                ChatLogger.debug("sendMultipleFilesMessage: [${fileMessage.requestId}][$index] try upload file")
                val file = File(uploadableFileInfo.fileUrlOrFile)
                TaskRunner.launch(
                    MultipleFilesUploadTask(fileMessage, file, uploadableFileInfo, index,
                    sendData, executor, progressHandler, completionHandler)
                )

            }
            /*
             * 파일 업로드가 필요하지 않은 경우
             */
            else {
                ChatLogger.debug("sendMultipleFilesMessage: [${fileMessage.requestId}][$index] is url or already uploaded")
                // Its URL goes into sendData as an upload's would, so the message still carries it.
                uploadableFileInfo.uploadableFileUrlInfo?.let {
                    sendData.pendingFiles.add(ServerSideData(uploadableFileInfo.fileName, uploadableFileInfo.fileType, it.fileUrl,
                        null, uploadableFileInfo._thumbnailSizes, it.requireAuth, uploadableFileInfo.fileSize ?: it.fileSize))
                }
                completionHandler.element?.let {
                    ExecutorUtils.submitSafely(executor, it)
                }
            }
        }
    }
}
