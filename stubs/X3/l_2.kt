/* Stand-in for CameraX's CameraXExecutors under its shrunk name X3.l_2 (y = the main-thread executor). */
package X3

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

object l_2 {
    @JvmStatic
    fun y(): Executor {
        val handler = Handler(Looper.getMainLooper())
        return Executor { handler.post(it) }
    }
}
