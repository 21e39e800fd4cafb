/* Stand-in for the holder of a queued library item (TaskRunnable kind 16). */
package app.task

class TaskHolder(@JvmField val pendingItem: Any?)
