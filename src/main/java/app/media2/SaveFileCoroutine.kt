/*
 * Saves one file from a local path into media storage through MediaSaver and reports the outcome
 * to the callback as a map with isSuccess and errorMessage. Every early return replies before it
 * exits, so each path sends exactly one reply.
 */
package app.media2

import io.flutter.plugin.common.MethodChannel.Result as ResponseReporter

import X3.TaskRunner

import java.io.File

internal class SaveFileCoroutine(
    private val callback: ResponseReporter,
    private val skipIfExists: Boolean,
    private val saver: MediaSaver,
    private val fileName: String,
    private val relativePath: String,
    private val filePath: String
) {
    private var saved = false

    suspend fun save() {
        // When skipIfExists is set and an entry already exists under relativePath and fileName,
        // success is reported without copying anything.
        if (skipIfExists && saver.exists(relativePath, fileName)) {
            val result = hashMapOf<String, Any?>(
                "isSuccess" to true,
                "errorMessage" to null
            )
            this.callback.success(result)
            return
        }

        val file = File(this.filePath)
        val fileExtension = file.extension
        // The MIME type comes from the path's extension, so "/sdcard/a.pdf" gives "pdf". A null or
        // empty type rejects the file before any entry is inserted.
        val mimeType = TaskRunner.getMimeType(fileExtension)

        if (mimeType.isNullOrEmpty()) {
            val result = hashMapOf<String, Any?>(
                "isSuccess" to false,
                "errorMessage" to "Unsupported file type"
            )
            this.callback.success(result)
            return
        }

        val uri = saver.insertUri(fileExtension, this.fileName, this.relativePath)
        this.saved = saver.copyFile(file, uri)

        // Let the media store pick up the new entry
        TaskRunner.scanMedia(saver.context, uri, mimeType)

        val errorMessage = if (!saved) "Couldn't save the file" else null
        val result = hashMapOf<String, Any?>(
            "isSuccess" to saved,
            "errorMessage" to errorMessage
        )
        this.callback.success(result)
    }
}
