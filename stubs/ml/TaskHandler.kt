/*
 * Stand-in for the Facebook SDK's ModelManager.TaskHandler: one ML use case with its model
 * version and rule file location; the rule-download callback fills model and ruleFile.
 */
package ml

import java.io.File

class TaskHandler(val useCase: String, val versionId: Int, val ruleUri: String?) {
    var model: Model? = null
    var ruleFile: File? = null
}
