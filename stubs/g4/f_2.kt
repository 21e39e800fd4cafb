/* Stand-in for a shrunk helper (g4.f_2.L): whether an executor is there and still taking work. */
package g4

import java.util.concurrent.ExecutorService

object f_2 {
    @JvmStatic
    fun L(executor: ExecutorService?): Boolean = executor != null && !executor.isShutdown
}
