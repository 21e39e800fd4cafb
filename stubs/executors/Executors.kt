/* Stand-ins for CameraX's CameraXExecutors (executors.TaskRunner.mainExecutor) and a Facebook SDK lock object (executors.TaskExecutor). */
package executors

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

object TaskRunner {
    @JvmStatic
    fun mainExecutor(): Executor {
        val handler = Handler(Looper.getMainLooper())
        return Executor { handler.post(it) }
    }
}

class TaskExecutor(val kind: Int)
