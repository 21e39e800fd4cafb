/* Stand-in for AndroidX concurrent-futures' CallbackToFutureAdapter: a Resolver is handed a Completer that settles the future; cancellation listeners run on their executors once the future is cancelled. */
package androidx.concurrent.futures

import java.util.concurrent.Executor

class CallbackToFutureAdapter private constructor() {
    fun interface Resolver<T> {
        fun attachCompleter(completer: Completer<T>): Any?
    }

    class Completer<T> {
        private val cancellationListeners = ArrayList<Pair<Runnable, Executor>>()
        var value: T? = null
            private set
        var done = false
            private set

        fun set(value: T?): Boolean = synchronized(this) {
            if (done) return false
            this.value = value
            done = true
            true
        }

        fun setCancelled(): Boolean {
            val listeners = synchronized(this) {
                if (done) return false
                done = true
                ArrayList(cancellationListeners)
            }
            listeners.forEach { (runnable, executor) -> executor.execute(runnable) }
            return true
        }

        fun addCancellationListener(runnable: Runnable, executor: Executor) {
            synchronized(this) { cancellationListeners.add(runnable to executor) }
        }
    }
}
