/* Stand-in for AndroidX concurrent-futures' CallbackToFutureAdapter: a Resolver is handed a Completer. */
package androidx.concurrent.futures

import java.util.concurrent.Executor

class CallbackToFutureAdapter private constructor() {
    fun interface Resolver<T> {
        fun attachCompleter(completer: Completer<T>): Any?
    }

    /** Nothing here settles or cancels the future, so a cancellation listener is not kept. */
    class Completer<T> {
        fun addCancellationListener(runnable: Runnable, executor: Executor) {}
    }
}
