package app.poll.codec

import app.upload.UploadTask

/** One upload step, posted to run where the SDK delivers callbacks: tells [task] how far the upload of [requestId] got. */
class ProgressEvent(
    @JvmField val task: UploadTask<*>,
    @JvmField val requestId: String,
    @JvmField val bytesSent: Long,
    @JvmField val totalBytesSent: Long,
    @JvmField val totalBytesToSend: Long
) : Runnable {
    override fun run() = task.onProgress(requestId, bytesSent, totalBytesSent, totalBytesToSend)
}
