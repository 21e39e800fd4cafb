/* Told how many bytes of a file upload have been sent so far. */
package app.upload

fun interface UploadProgressListener {
    fun onProgress(bytesSent: Long, totalBytes: Long)
}
