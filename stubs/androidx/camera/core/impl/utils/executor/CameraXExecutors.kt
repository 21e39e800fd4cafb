/* Stand-in for CameraX's CameraXExecutors: the main-thread executor and the default (background) executor. */
package androidx.camera.core.impl.utils.executor

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

object CameraXExecutors {
    private val default: Executor = Executors.newCachedThreadPool()

    @JvmStatic
    fun mainThreadExecutor(): Executor {
        val handler = Handler(Looper.getMainLooper())
        return Executor { handler.post(it) }
    }

    @JvmStatic
    fun defaultExecutor(): Executor = default
}
