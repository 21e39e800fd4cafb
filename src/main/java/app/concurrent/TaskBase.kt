/*
 * A unit of SDK work: call() runs on TaskRunner's pool and its result, or the ApiException it
 * threw, is handed to the completion hook on the SDK's thread. Subclasses override the hook under
 * one of its three names (onComplete, onResult, deliver); each calls the next by default.
 */
package app.concurrent

import app.exception.ApiException

abstract class TaskBase<T>(@JvmField val kind: Int = 0) {
    abstract fun call(): T

    open fun onComplete(result: T?, exception: ApiException?) {
        onResult(result, exception)
    }

    open fun onResult(value: Any?, e: ApiException?) {
        deliver(value, e)
    }

    open fun deliver(result: Any?, apiException: ApiException?) {
    }
}
