/*
 * Stand-in for the Facebook SDK's FileDownloadTask.Callback: told the downloaded file.
 */
package download

import java.io.File

interface DownloadCallback {
    fun onComplete(file: File)
}
