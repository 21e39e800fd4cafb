/*
 * Waits for the result of entering an open channel: onResult keeps the error, if any, and releases
 * the thread waiting on the latch.
 */
package app.chat.sync

import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference

class ResultCallback(
    @JvmField val kind: Int,
    @JvmField val error: AtomicReference<Exception>,
    @JvmField val latch: CountDownLatch,
) {
    fun onResult(e: Exception?) {
        error.set(e)
        latch.countDown()
    }
}
