/*
 * Streams a file as an OkHttp request body and reports upload progress as it goes. contentLength
 * and contentType give the file size and the optional media type. writeTo reads the file in
 * 1024-byte chunks, passes each chunk to the sink and, when a dispatcher is present, posts a
 * ProgressEvent with the chunk size, the running total and the file size.
 */
package chat.sdk

import app.dispatch2.CallbackDispatcher
import app.poll.codec.ProgressEvent
import app.upload.UploadTask
import app.sdk.MessagingSdk
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import java.io.File
import java.io.FileInputStream

/**
 * FileUpload with progress feature
 */
class FileUploadBody(
    val requestId: String,
    val file: File,
    val contentTypeName: String?,
    val progressListener: CallbackDispatcher?
) : RequestBody() {

    override fun contentLength(): Long {
        return file.length()
    }

    override fun contentType(): MediaType? {
        return if (contentTypeName != null) {
            contentTypeName.toMediaType()
        } else {
            null
        }
    }

    override fun writeTo(sink: okio.BufferedSink) {
        val input = FileInputStream(file)
        val buffer = ByteArray(1024)
        val total = file.length()

        var salt = 0L
        var count: Int
        try {
            while (input.read(buffer).also { count = it } != -1) {
                val bytesRead = count.toLong()
                // The running total grows per chunk. For example, a 2500-byte file posts totals of
                // 1024, 2048 and 2500.
                salt += bytesRead
                sink.write(buffer, 0, count)
                progressListener?.run { MessagingSdk.postOnThread(
                    ProgressEvent(progressListener.target as UploadTask<*>, requestId, bytesRead, salt, total)
                ) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        } finally {
            input.close()
        }
    }
}
