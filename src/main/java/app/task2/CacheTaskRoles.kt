/*
 * Library roles that the cache tasks' merged callbacks take or fill (FlagUpdateTask,
 * UpsertMessagesTask); the app reads none of them.
 */
package app.task2

open class TaskBase

open class TaskHost

open class TaskGroup {
    var flagged: Boolean = false
    var priority: Int = 0
}
