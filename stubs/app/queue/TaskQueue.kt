/* Stand-in for a library item queue (TaskRunnable kind 16): items in order, enqueue appends. */
package app.queue

class TaskQueue {
    @JvmField val items = ArrayList<Any?>()

    fun enqueue(item: Any?) {
        items.add(item)
    }
}
