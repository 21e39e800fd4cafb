/*
 * Holds one process-wide executor of five fixed threads built by NamedThreadFactory("a-t-q").
 */
package chat.sdk

import app.concurrent.NamedThreadFactory
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

abstract class ThreadPool {
    companion object {
        val executor: ExecutorService = Executors.newFixedThreadPool(5, NamedThreadFactory("a-t-q"))
    }
}
