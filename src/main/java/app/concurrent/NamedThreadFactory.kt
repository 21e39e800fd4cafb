/*
 * Creates threads from the JVM default factory and names them prefix, a dash and a counter
 * starting at 0, e.g. worker-0 and worker-1; the atomic counter keeps the numbers unique across
 * threads.
 */
package app.concurrent

import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

class NamedThreadFactory(val prefix: String) : ThreadFactory {
    val delegate: ThreadFactory = Executors.defaultThreadFactory()
    val counter = AtomicInteger(0)
    override fun newThread(r: Runnable): Thread {
        val thread = delegate.newThread(r)
        thread.name = "$prefix-${counter.getAndIncrement()}"
        return thread
    }
}
