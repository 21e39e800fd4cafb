/*
 * Starts a single-file message send in a channel: builds the pending FileMessage, queues its send
 * data in ChannelCache.pendingFileMessages and launches the file's upload (FileUploadTask), whose
 * completion lets the channel's queue post the message. The pending message is returned at once.
 */
package app.channel

import app.chat.sync.ChannelType
import app.chat.sync.Role
import app.command.CommandRequest
import app.concurrent.TaskRunner
import app.connection.getCurrentUser
import app.handler.FileMessageHandler
import app.message2.FileMessage
import app.message2.MentionType
import app.message2.SendingStatus
import app.message3.MessageParams
import com.google.gson.JsonObject
import java.io.File
import java.util.concurrent.ConcurrentHashMap

object ThumbnailCreator {
    /** Pending file messages by request id while their upload runs. */
    @JvmField
    val cache: ConcurrentHashMap<String, FileMessage> = ConcurrentHashMap()

    @JvmStatic
    fun sendFileMessage(
        channelType: ChannelType, channelUrl: String, role: Role?,
        params: MessageParams, file: File?, handler: FileMessageHandler
    ): FileMessage {
        val upload = params.file ?: file
        val json = JsonObject().apply {
            addProperty("req_id", CommandRequest.newRequestId())
            addProperty("channel_url", channelUrl)
            addProperty("channel_type", channelType.value)
            addProperty("created_at", System.currentTimeMillis())
            addProperty("request_state", "pending")
            params.getCustomType()?.let { addProperty("custom_type", it) }
            getCurrentUser()?.let { user -> add("user", user.toJson().apply { role?.let { addProperty("role", it.value) } }) }
            add("file", JsonObject().apply {
                addProperty("name", params.getFileName() ?: upload?.name)
                addProperty("size", params.getFileSize() ?: upload?.length()?.toInt() ?: 0)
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
        synchronized(ChannelCache.pendingFileMessages) { ChannelCache.pendingFileMessages.add(data) }
        val task = FileUploadTask(pending, upload, null, params.getMimeType() ?: params.getFileType(), null, handler, channelType, channelUrl, data, params)
        cache[pending.requestId] = pending
        TaskRunner.execute(task)
        return pending
    }
}
