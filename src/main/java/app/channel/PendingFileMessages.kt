/*
 * Starts a file message send in a channel and returns the pending message at once. A single file:
 * its send data waits in ChannelCache.pendingFileMessages while FileUploadTask uploads the file,
 * whose completion lets the channel's queue post the message. Several files: UploadNextFileRunnable
 * uploads them one after another on an executor of their own, then queues the message.
 */
package app.channel

import app.upload.UploadProgressListener
import app.chat.sync.ChannelType
import app.chat.sync.Role
import app.command.CommandRequest
import app.concurrent.TaskRunner
import app.connection.getCurrentUser
import app.handler.FileMessageHandler
import app.chat.sync.GroupChannel
import app.concurrent.NamedThreadFactory
import app.message2.FileMessage
import app.message2.FilesMessage
import app.message2.UploadableFileInfo
import app.message2.MentionType
import app.message2.SendingStatus
import app.message3.MessageParams
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import kotlin.jvm.internal.Ref

/**
 * Both methods build the pending message's JSON with a fresh request id, the channel, the current
 * time and request_state "pending", and mark it PENDING. They store the send data where
 * ChannelCache looks for it and start the uploads in the background. They return before any upload
 * finishes. A single file also goes into cache by request id and is uploaded by FileUploadTask on
 * TaskRunner.
 */
object PendingFileMessages {
    /** Pending file messages by request id while their upload runs. */
    @JvmField
    val cache: ConcurrentHashMap<String, FileMessage> = ConcurrentHashMap()

    @JvmStatic
    fun sendFileMessage(
        channelType: ChannelType, channelUrl: String, role: Role?,
        params: MessageParams, file: File?, handler: FileMessageHandler
    ): FileMessage {
        // A file in params wins over the file argument; both may be null, and then name and size
        // come from params alone.
        val upload = params.file ?: file
        val json = JsonObject().apply {
            addProperty("req_id", CommandRequest.newRequestId())
            addProperty("channel_url", channelUrl)
            addProperty("channel_type", channelType.value)
            addProperty("created_at", System.currentTimeMillis())
            addProperty("request_state", "pending")
            params.getCustomType()?.let { addProperty("custom_type", it) }
            // The role is added only when one is given; with no current user the JSON has no
            // "user" key.
            getCurrentUser()?.let { user -> add("user", user.toJson().apply { role?.let { addProperty("role", it.value) } }) }
            add("file", JsonObject().apply {
                addProperty("name", params.getFileName() ?: upload?.name)
                // Size comes from params, else the file's length as an Int, else 0.
                addProperty("size", params.getFileSize() ?: upload?.length()?.toInt() ?: 0)
                // The MIME type is preferred over the file type; the same choice is handed to
                // FileUploadTask below.
                addProperty("type", params.getMimeType() ?: params.getFileType())
                addProperty("data", params.getData())
            })
        }
        val pending = FileMessage(json)
        pending.sendingStatus = SendingStatus.PENDING
        val data = SendFileMessageData(
            pending, params.getData() ?: "", params.getCustomType() ?: "", params.getMentionType(),
            ArrayList(), null, null, false, handler
        )
        // The data is queued under the list's lock before the upload starts, so the entry is there
        // when the upload stores its server data. processFileMessageQueue posts it only after
        // that.
        synchronized(ChannelCache.pendingFileMessages) { ChannelCache.pendingFileMessages.add(data) }
        // The handler is passed as progress listener only when it implements
        // UploadProgressListener, otherwise null.
        val task = FileUploadTask(pending, upload, null, params.getMimeType() ?: params.getFileType(), handler as? UploadProgressListener, handler, channelType, channelUrl, data, params)
        // The message is in cache before the task is handed to TaskRunner.
        cache[pending.requestId] = pending
        TaskRunner.execute(task)
        return pending
    }

    @JvmStatic
    fun sendMultipleFilesMessage(
        channel: GroupChannel, files: List<UploadableFileInfo>, data: String?, customType: String?,
        handler: FileMessageHandler
    ): FilesMessage {
        val json = JsonObject().apply {
            addProperty("req_id", CommandRequest.newRequestId())
            addProperty("channel_url", channel.url)
            addProperty("channel_type", channel.channelType.value)
            addProperty("created_at", System.currentTimeMillis())
            addProperty("request_state", "pending")
            customType?.let { addProperty("custom_type", it) }
            data?.let { addProperty("data", it) }
            getCurrentUser()?.let { user -> add("user", user.toJson()) }
            add("files", JsonArray().apply {
                files.forEach { file ->
                    add(JsonObject().apply {
                        addProperty("file_name", file.fileName)
                        addProperty("file_type", file.fileType)
                        addProperty("file_size", file.fileSize)
                    })
                }
            })
        }
        val pending = FilesMessage(json)
        pending.sendingStatus = SendingStatus.PENDING
        // The mention type is always USERS here.
        val sendData = SendMultipleFilesMessageData(pending, data, customType, MentionType.USERS, null, null, null, false, handler)
        // pendingUploads is keyed by the same request id that the pending message carries.
        ChannelCache.pendingUploads[pending.requestId] = sendData
        // Each call makes its own single-thread executor, so one message's files upload one after
        // another, apart from other sends.
        val executor = Executors.newSingleThreadExecutor(NamedThreadFactory("m_files"))
        val next = Ref.ObjectRef<Runnable?>()
        // The runnable is handed the holder that contains it, giving it a reference to itself. The
        // file list is copied, so later changes to the caller's list do not reach it.
        next.element = UploadNextFileRunnable(files.size, ArrayList(files), pending, executor, channel, sendData, next, handler)
        executor.submit(next.element)
        return pending
    }
}
