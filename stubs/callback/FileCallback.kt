/*
 * Stand-in for the Facebook SDK's rule-download callback (kind 8): hands the built model and the
 * rule file to the task handler.
 */
package callback

import download.DownloadCallback
import ml.Model
import ml.TaskHandler
import java.io.File

class FileCallback(val kind: Int, val handler: TaskHandler, val model: Model) : DownloadCallback {
    override fun onComplete(file: File) {
        handler.model = model
        handler.ruleFile = file
    }
}
