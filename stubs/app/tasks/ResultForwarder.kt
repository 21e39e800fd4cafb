/* Stand-in for the messaging plugin's task result forwarder: completes, completes with a value, or fails once. */
package app.tasks

class ResultForwarder {
    var done = false
        private set
    var value: Any? = null
        private set
    var error: Exception? = null
        private set

    fun complete() = completeWith(null)

    fun completeWith(result: Any?) {
        if (done) return
        value = result
        done = true
    }

    fun fail(e: Exception?) {
        if (done) return
        error = e
        done = true
    }
}
