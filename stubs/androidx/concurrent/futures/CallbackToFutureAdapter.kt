/* Stand-in for AndroidX concurrent-futures' CallbackToFutureAdapter: a Resolver is handed a Completer that settles the future. */
package androidx.concurrent.futures

import java.util.concurrent.Executor

class CallbackToFutureAdapter private constructor() {
    fun interface Resolver<T> {
        fun attachCompleter(completer: Completer<T>): Any?
    }

    /** Nothing here cancels the future, so a cancellation listener is not kept. */
    class Completer<T> {
        private var done = false

        /** Settles the future once; false when it was already settled. */
        fun set(value: T?): Boolean = synchronized(this) {
            if (done) return false
            done = true
            true
        }

        fun addCancellationListener(runnable: Runnable, executor: Executor) {}
    }
}
