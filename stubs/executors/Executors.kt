/* Stand-in for a Facebook SDK lock object (executors.TaskExecutor). */
package executors

class TaskExecutor(val kind: Int)
