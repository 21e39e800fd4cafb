/*
 * The file-message send queues of every channel. A single-file send waits in pendingFileMessages
 * from the start; its upload stores the server data on it, and processFileMessageQueue posts the
 * channel's sends in order, the head first once its upload is in. A multiple-files send is kept in
 * pendingUploads while its files upload one after another, then waits in
 * pendingMultipleFilesMessages until processMultipleFilesMessageQueue posts it. Each ack moves the
 * channel's queue on. (Channels themselves are cached by app.cache.ChannelCache.)
 */
package app.channel

import app.chat.sync.ChannelType
import app.command.AckHandler
import app.command.CommandFallback
import app.command.CommandRequest
import app.connection.CommandDispatcher
import app.exception.ApiException
import app.logging.GimLogger
import app.dispatch2.CallbackDispatcher
import app.upload.UploadProgressListener
import app.upload.UploadTask
import app.ping.PluginHelpers
import chat.sdk.ApiEndpoint
import chat.sdk.GimChatClient
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import kotlinx.coroutines.runBlocking
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap

internal object ChannelCache {
    /** Single-file sends in the order they were made; lock on the list itself. */
    @JvmField
    val pendingFileMessages: MutableList<SendFileMessageData> = ArrayList()

    /** Multiple-files sends whose files are all uploaded; lock on the list itself. */
    @JvmField
    val pendingMultipleFilesMessages: MutableList<SendMultipleFilesMessageData> = ArrayList()

    /** Multiple-files sends still uploading, by the message's request id. */
    @JvmField
    val pendingUploads: MutableMap<String, SendMultipleFilesMessageData> = ConcurrentHashMap()

    /** Request ids whose command is on its way, so that a second pass does not post it twice. */
    private val sending = ConcurrentHashMap.newKeySet<String>()

    /**
     * Posts the channel's first single-file send once its upload is in. It stays queued until its
     * ack, so the channel's sends go out one at a time and in order.
     */
    fun processFileMessageQueue(type: ChannelType, channelUrl: String) {
        val data = synchronized(pendingFileMessages) {
            pendingFileMessages.firstOrNull { it.tempFileMessage.channelUrl == channelUrl }
                ?.takeIf { it.serverData != null && sending.add(it.tempFileMessage.requestId) }
        } ?: return
        val message = data.tempFileMessage
        val sender = ParamsFileMessageSender(type, channelUrl, message, data)
        send(CommandRequest("FILE", fileCommandBody(data), message.requestId, null), sender) {
            synchronized(pendingFileMessages) { pendingFileMessages.remove(data) }
        }
    }

    /** Posts the channel's first multiple-files send whose files are all uploaded, the same way. */
    fun processMultipleFilesMessageQueue(type: ChannelType, channelUrl: String) {
        val data = synchronized(pendingMultipleFilesMessages) {
            pendingMultipleFilesMessages.firstOrNull { it.tempFileMessage?.channelUrl == channelUrl }
                ?.takeIf { sending.add(it.tempFileMessage!!.requestId) }
        } ?: return
        val message = data.tempFileMessage!!
        val sender = FileMessageSender(type, channelUrl, message, data)
        val body = message.toJson().apply {
            addProperty("message_type", "FILE")
            add("files", JsonArray().apply {
                data.pendingFiles.filterIsInstance<ServerSideData>().forEach { file ->
                    add(JsonObject().apply {
                        addProperty("url", file.fileUrl)
                        addProperty("file_name", file.name)
                        addProperty("file_type", file.type)
                        addProperty("file_size", file.fileSize)
                    })
                }
            })
        }
        send(CommandRequest("FILE", body, message.requestId, null), sender) {
            synchronized(pendingMultipleFilesMessages) { pendingMultipleFilesMessages.remove(data) }
        }
    }

    /** The FILE command of an uploaded single file: what the fallback API would post, under the same keys. */
    private fun fileCommandBody(data: SendFileMessageData): JsonObject = JsonObject().apply {
        val message = data.tempFileMessage
        addProperty("message_type", "FILE")
        addProperty("channel_url", message.channelUrl)
        addProperty("url", data.serverData?.fileUrl ?: "")
        addProperty("file_name", message.fileName)
        addProperty("file_size", if (data.fileSize() == -1) message.size else data.fileSize())
        addProperty("file_type", message.type)
        addProperty("custom_type", data.customType)
        addProperty("custom_field", data.data)
        if (data.serverData?.requireAuth == true) addProperty("require_auth", true)
        app.util.JsonHelpers.addList(this, "thumbnail_sizes", data.serverData?.thumbnails)
    }

    /** Sends over the socket, or through the sender's fallback API; the queue entry goes before the ack is handled. */
    private fun <S> send(command: CommandRequest, sender: S, dequeue: () -> Unit) where S : AckHandler, S : CommandFallback {
        CommandDispatcher.instance.send(command, true, object : AckHandler, CommandFallback {
            override fun runFallbackApi(): CommandRequest = sender.runFallbackApi()

            override fun onAcked(result: CommandRequest?, fromFallbackApi: Boolean, exception: ApiException?) {
                dequeue()
                sending.remove(command.requestId)
                sender.onAcked(result, fromFallbackApi, exception)
            }
        })
    }

    /** A file is uploaded in parts of at most this many bytes, each to its own presigned URL. */
    private const val PART_SIZE = 5L * 1024 * 1024

    /**
     * Uploads a file to the chat service's file storage and returns the stored file's URL. The
     * server hands out one presigned PUT URL per part; each part goes up through FileUploader, which
     * reports the bytes sent to [listener] (through the upload task a CallbackDispatcher carries),
     * and the parts' ETags complete the upload. A failed request throws 800120 (no connection) or
     * the server's error.
     */
    @Throws(ApiException::class)
    fun upload(listener: UploadProgressListener?, file: File?, requestId: String, name: String?, type: String?): String? {
        if (file == null) throw ApiException("No file to upload.", 800110)
        val fileName = name ?: file.name
        val mimeType = type ?: "application/octet-stream"
        val parts = splitIntoParts(file)
        try {
            val client = GimChatClient.getInstance()
            val presigned = client.post(JsonObject().apply {
                addProperty("req_id", requestId)
                addProperty("file_name", fileName)
                addProperty("file_type", mimeType)
                addProperty("file_size", file.length())
                addProperty("part_count", parts.size)
            }, ApiEndpoint.FILES_PRESIGNED.url())!!.asJsonObject
            val progress = UploadTask<Unit>(ChannelType.GROUP, null, 3).apply { progressListener = listener }
            val dispatcher = CallbackDispatcher(progress, 3)
            val completed = runBlocking {
                presigned.getAsJsonArray("parts").map { uploadPart(it, fileName, parts, mimeType, dispatcher) }
            }
            val body = JsonObject().apply {
                add("parts", JsonArray().apply {
                    completed.forEach { part ->
                        add(JsonObject().apply { addProperty("part_no", part.partNo); addProperty("etag", part.eTag) })
                    }
                })
            }
            val uploadId = PluginHelpers.urlEncode(presigned["upload_id"].asString)
            val url = client.post(body, String.format(ApiEndpoint.FILES_UPLOADID_COMPLETE.url(), uploadId))!!.asJsonObject["url"].asString
            GimLogger.debug("uploaded $url")
            return url
        } catch (e: IOException) {
            throw ApiException(e, 800120)
        } finally {
            parts.filter { it != file }.forEach { it.delete() }
        }
    }

    /** The file itself when it fits in one part, else its parts as temporary files, in order. */
    private fun splitIntoParts(file: File): List<File> {
        if (file.length() <= PART_SIZE) return listOf(file)
        val parts = ArrayList<File>()
        file.inputStream().use { input ->
            val buffer = ByteArray(8192)
            var done = false
            while (!done) {
                val part = File.createTempFile("part", null)
                var written = 0L
                part.outputStream().use { out ->
                    while (written < PART_SIZE) {
                        val n = input.read(buffer, 0, minOf(buffer.size.toLong(), PART_SIZE - written).toInt())
                        if (n < 0) {
                            done = true
                            break
                        }
                        out.write(buffer, 0, n)
                        written += n
                    }
                }
                if (written > 0) parts.add(part) else part.delete()
            }
        }
        return parts
    }
}
