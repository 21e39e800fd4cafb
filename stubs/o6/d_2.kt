/* Stand-in for Crashlytics' worker (o6.d_2): b = its task queue, a(runnable) runs it in order. */
package o6

import java.util.concurrent.Executor

class TaskQueue(private val executor: Executor) {
    fun a(task: Runnable) {
        executor.execute(task)
    }
}

class d_2(@JvmField val b: TaskQueue)
