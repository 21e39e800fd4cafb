/* The tracker's background executor, where event records are written to the Tracking table. */
package executor

import java.util.concurrent.Executor
import java.util.concurrent.Executors

class AppExecutors private constructor() {
    val backgroundExecutor: Executor = Executors.newSingleThreadExecutor()

    companion object {
        private val instance = AppExecutors()

        @JvmStatic
        fun getInstance(): AppExecutors = instance
    }
}
