/*
 * Stand-in for the library statics that the shrunk build merged into EventTracker and that
 * TaskRunnable's CameraX kinds call: CameraX's Logger (debug/warn/error), Threads.isMainThread and
 * CallbackToFutureAdapter.getFuture (submit: runs the task, its future completes with the outcome).
 */
package app.dispatch

import app.tracking.EventTracker

import android.os.Looper
import android.util.Log
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.SettableFuture

fun EventTracker.debug(tag: String, message: String) {
    Log.d(tag, message)
}

fun EventTracker.warn(tag: String, message: String) {
    Log.w(tag, message)
}

fun EventTracker.error(tag: String, message: String, e: Throwable?) {
    Log.e(tag, message, e)
}

fun EventTracker.isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

fun EventTracker.submit(task: Runnable): ListenableFuture<*> {
    val future = SettableFuture.create<Any?>()
    try {
        task.run()
        future.set(null)
    } catch (e: Exception) {
        future.setException(e)
    }
    return future
}
