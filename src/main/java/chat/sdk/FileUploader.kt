/*
 * Uploads one file with a PUT request through the client held in httpClient, tracking the request
 * by id while it runs. Progress comes from FileUploadBody.
 */
package chat.sdk

import app.dispatch2.CallbackDispatcher
import app.logging.GimLogger
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.internal.connection.RealCall
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * Simple file upload support.
 */
object FileUploader {

    val httpClient = lazy(OkHttpClientFactory)
    val activeRequests = ConcurrentHashMap<String, okhttp3.Request>()

    /**
     * Uploads a file with a PUT request.
     *
     * @param    dispatcher          dispatcher callback for upload progress
     * @param    file                file for upload
     * @param    requestId           request id, key of the request in [activeRequests] while it runs
     * @param    url                 upload URL
     * @param    contentTypeName     media type of the file, or null
     *
     * @return the ETag of the uploaded file without quotes, or an empty string if the upload failed.
     */
    fun upload(
        dispatcher: CallbackDispatcher?,
        file: File,
        requestId: String,
        url: String,
        contentTypeName: String?
    ): String {
        val request = Request.Builder().apply {
            url(url)
            method("PUT",
                FileUploadBody(requestId, file, contentTypeName, dispatcher))
        }.build()

        // A second upload with the same requestId replaces this entry, and whichever finishes
        // first removes it. If the call throws, the removal below is skipped and the entry stays.
        activeRequests[requestId] = request

        val response = RealCall(httpClient.value as OkHttpClient, request, false).execute()

        activeRequests.remove(requestId)

        response.use { with(it) {
            if (isSuccessful) {
                GimLogger.debug("File uploaded successfully.")
                // Example: an ETag of "abc123" returns abc123. A missing header returns an empty
                // string, the same as a failed upload.
                val etag: String = header("ETag").orEmpty().trim('"')
                GimLogger.verbose("File uploaded etag: $etag")
                return etag
            } else {
                // A failure is reported only through this log line and the empty result; no
                // exception is thrown.
                GimLogger.error("Upload failed with code: $code, message: $message")
                return ""
            }
        } }
    }
}
