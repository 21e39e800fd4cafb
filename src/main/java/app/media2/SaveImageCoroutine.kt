/*
 * Writes image bytes into a new media store entry and reports isSuccess and errorMessage once to
 * the callback. GIF data is copied byte for byte. Other formats are decoded into a Bitmap and
 * recompressed, and the bitmap is recycled in finally whether or not compression succeeds.
 */
package app.media2

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import io.flutter.plugin.common.MethodChannel.Result as ResponseReporter

import X3.TaskRunner

import java.io.IOException

internal class SaveImageCoroutine(
    private val quality: Int,
    private val callback: ResponseReporter,
    private val skipIfExists: Boolean,
    private val saver: MediaSaver,
    private val fileName: String,
    private val relativePath: String,
    private val format: String,
    private val data: ByteArray
) {
    private var saved = false

    suspend fun save() {
        val context = saver.context

        // When skipIfExists is set and an entry already exists, success is reported without writing
        // anything.
        if (skipIfExists && saver.exists(relativePath, fileName)) {
            val result = hashMapOf<String, Any?>(
                "isSuccess" to true,
                "errorMessage" to null
            )
            this.callback.success(result)
            return
        }

        val uri = saver.insertUri(this.format, this.fileName, this.relativePath)

        saved = false
        try {
            // saved becomes true only if openOutputStream returned a stream and the whole block
            // finished; a null stream leaves it false.
            context.contentResolver.openOutputStream(uri)?.use { outputStream ->
                if (format.equals("gif", ignoreCase = true)) {
                    outputStream.write(data)
                    outputStream.flush()
                } else {
                    val bitmap = BitmapFactory.decodeByteArray(
                        data,
                        0,
                        data.size
                    ) ?: throw IOException("Couldn't decode the image")
                    try {
                        // Only "png" selects PNG. Any other non-GIF format, such as "webp", is
                        // re-encoded as JPEG, and Android ignores quality for PNG.
                        val compressFormat = if (this.format.equals(
                                "png",
                                ignoreCase = true
                            )
                        ) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
                        if (!bitmap.compress(
                            compressFormat,
                            this.quality,
                            outputStream
                        )) throw IOException("Couldn't compress the image")
                        outputStream.flush()
                    } finally {
                        bitmap.recycle()
                    }
                }
            }?.let { saved = true }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // The MIME type is built from format, so "jpg" gives "image/jpg". The scan runs whether or
        // not the write succeeded.
        val mimeType = "image/$format"
        TaskRunner.scanMedia(context, uri, mimeType)

        val errorMessage = if (!saved) "Couldn't save the image" else null
        val result = hashMapOf<String, Any?>(
            "isSuccess" to saved,
            "errorMessage" to errorMessage
        )
        this.callback.success(result)
    }
}
