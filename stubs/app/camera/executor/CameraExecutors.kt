/* Stand-in for CameraX's CameraXExecutors: the default (background) executor. */
package app.camera.executor

import java.util.concurrent.Executor
import java.util.concurrent.Executors

object CameraExecutors {
    private val default: Executor = Executors.newCachedThreadPool()

    @JvmStatic
    fun defaultExecutor(): Executor = default
}
