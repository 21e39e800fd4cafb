/*
 * Stand-in for the Facebook SDK's FileDownloadTask: downloads a URL into a file on a background
 * thread, then hands the file to the callback.
 */
package download

import java.io.File
import java.net.URL

class FileDownloadTask(val uri: String, val file: File, val callback: DownloadCallback) {
    fun execute() {
        Thread {
            URL(uri).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
            callback.onComplete(file)
        }.start()
    }
}
