/* Stand-in for FlutterInjector's thread factory (threads.PoolThreadFactory): numbered "flutter-worker-N" threads. */
package threads

import java.util.concurrent.ThreadFactory

class PoolThreadFactory : ThreadFactory {
    @JvmField var threadId = 0

    override fun newThread(runnable: Runnable): Thread = Thread(runnable, "flutter-worker-" + threadId++)
}
