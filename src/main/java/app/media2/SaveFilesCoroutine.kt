/*
 * Saves a batch of files and sends one summary reply after the loop. Each file is described by a
 * map with filePath, fileName and an optional relativePath. Per-file outcomes accumulate in
 * savedCount, failedCount and errors. An exception for one file is caught and counted, so the
 * remaining files still run.
 */
package app.media2

import android.os.Environment

import io.flutter.plugin.common.MethodChannel.Result as ResponseReporter

import X3.TaskRunner

import java.io.File

internal class SaveFilesCoroutine(
    private val callback: ResponseReporter,
    private val files: List<Map<String, String>>,
    private val skipIfExists: Boolean,
    private val saver: MediaSaver
) {
    private var savedCount = 0
    private var failedCount = 0
    private val errors = mutableListOf<String>()
    private var fileName: String = ""

    suspend fun save() {
        for (fileData in files) {
            // Entries without filePath or fileName are skipped and counted as neither saved nor
            // failed. A missing relativePath falls back to the Downloads directory.
            val filePath = fileData["filePath"] ?: continue
            fileName = fileData["fileName"] ?: continue
            val fileSubDir = fileData["relativePath"] ?: Environment.DIRECTORY_DOWNLOADS

            try {
                // With skipIfExists set, an existing entry counts as saved without any copying.
                if (skipIfExists && saver.exists(fileSubDir, fileName)) {
                    savedCount++
                    continue
                }

                val file = File(filePath)
                val fileExtension = file.extension
                val mimeType = TaskRunner.getMimeType(fileExtension)

                if (mimeType.isNullOrEmpty()) {
                    failedCount++
                    errors.add("$fileName: Unsupported file type")
                    continue
                }

                val uri =
                    saver.insertUri(fileExtension, this.fileName, fileSubDir)
                val saved = saver.copyFile(file, uri)

                if (saved) {
                    TaskRunner.scanMedia(
                        saver.context,
                        uri,
                        mimeType
                    )
                    savedCount++
                } else {
                    failedCount++
                    errors.add("$fileName: Failed to save file")
                }
            } catch (e: Exception) {
                failedCount++
                errors.add("$fileName: ${e.message}")
            }
        }

        val result = hashMapOf<String, Any?>()

        // Success means no failures, so an empty list reports isSuccess true. For example, 2 saved
        // and 1 failed gives isSuccess true with "Saved 2 files, failed 1 files. Errors: ...",
        // while 0 saved and 1 failed gives false.
        if (failedCount == 0) {
            result["isSuccess"] = true
            result["errorMessage"] = null
        } else {
            val errorMessage: String =
                "Saved $savedCount files, failed $failedCount files. Errors: ${errors.joinToString("; ")}"
            result["isSuccess"] = savedCount > 0
            result["errorMessage"] = errorMessage
        }

        this.callback.success(result)
    }
}
