/* Stand-in for CameraX's SequentialExecutor: runs tasks one at a time, in order, on a delegate executor. */
package app.convert

import java.util.ArrayDeque
import java.util.concurrent.Executor

class OrderedExecutor(private val delegate: Executor) : Executor {
    private val queue = ArrayDeque<Runnable>()
    private var running = false

    override fun execute(command: Runnable) {
        synchronized(queue) {
            queue.add(command)
            if (running) return
            running = true
        }
        delegate.execute {
            while (true) {
                val next = synchronized(queue) { queue.poll() ?: run { running = false; null } } ?: break
                next.run()
            }
        }
    }
}
