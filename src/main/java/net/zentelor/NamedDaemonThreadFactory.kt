/*
 * Creates threads that all share one given name, with the daemon flag set as configured.
 */
package net.zentelor

import java.util.concurrent.ThreadFactory

class NamedDaemonThreadFactory(
    val name: String,
    val daemon: Boolean
) : ThreadFactory {

    override fun newThread(runnable: Runnable): Thread {
        return Thread(runnable, name).also { it.isDaemon = daemon }
    }
}
