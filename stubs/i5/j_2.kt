/* Stand-ins for the chat SDK's message-sync manager under its shrunk name (i5.j_2: consumer thread e, queue c, active flag h, executor d, syncer b) and a sync item (i5.i_2). */
package i5

import java.util.concurrent.BlockingQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

class i_2

class j_2 {
    @JvmField var started: Any? = null

    /** Starts the consumer with the given syncer. */
    fun c(syncer: Any?) {
        started = syncer
    }

    companion object {
        @JvmField val e = AtomicReference<Thread?>()
        @JvmField val h = AtomicBoolean()
        @JvmField var d: ExecutorService? = null
        @JvmField val b = AtomicReference<Any?>()
        @JvmField val c: BlockingQueue<Any?> = LinkedBlockingQueue()
    }
}
