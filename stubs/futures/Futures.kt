/* Stand-in for CameraX's AsyncFunction (futures.AsyncTransform) and Futures.allAsList (FutureUtils.combine). */
package futures

import concurrent.PendingFuture

interface AsyncTransform {
    fun apply(input: Any?): PendingFuture
}

object FutureUtils {
    @JvmStatic
    fun combine(futures: List<Any?>) = PendingFuture(futures.toList())
}
