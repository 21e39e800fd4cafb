/*
 * Schedules per-channel message syncers. A single consumer thread takes syncers from a priority
 * queue and runs each on a cached worker pool, with a semaphore capping how many run at once.
 * start sets that cap and rebuilds the executors and semaphore when it changes; delete and dispose
 * only drop syncers from the queue, and disposeAll stops everything.
 */
package app.sync2

import app.chat.sync.GroupChannel
import app.concurrent.NamedThreadFactory
import app.connection.usesLocalCache
import app.logging.GimLogger
import java.util.Collections
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.Semaphore
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

internal object MessageSyncManager {
    val syncers = ConcurrentHashMap<String, MessageSyncer>()
    var consumerExecutor: ExecutorService = Executors.newSingleThreadExecutor(
        NamedThreadFactory("m-sym-cs")
    )
    var workerExecutor: ExecutorService = Executors.newCachedThreadPool(
        NamedThreadFactory("m-sym-work")
    )
    var semaphore: Semaphore = Semaphore(0)
    val workerCount = AtomicInteger(0)
    val running = AtomicBoolean()

    val current: AtomicReference<MessageSyncer?> = AtomicReference(null)
    /**
     * Reverse natural ordering, so take returns the greatest syncer by MessageSyncer's comparison
     * first.
     */
    val queue = PriorityBlockingQueue<MessageSyncer>(11, Collections.reverseOrder())
    private val orderedSyncers = LinkedHashMap<String, MessageSyncer>()

    fun delete(channelUrl: String) {
        GimLogger.debugException(null, "MESSAGE_SYNC", "delete: $channelUrl")
        // Removes only from the queue; the map entry stays. An unknown URL gives a null lookup,
        // and remove(null) just returns false.
        queue.remove(syncers[channelUrl])
    }

    fun dispose(channels: ArrayList<GroupChannel>) {
        GimLogger.debugException(null, "MESSAGE_SYNC", "dispose ${channels.size} channels.")
        for (channel in channels) {
            GimLogger.debugException(
                null,
                "MESSAGE_SYNC",
                "disposing ${channel.channelUrl}. messageSync: ${syncers[channel.channelUrl]}"
            )
            queue.remove(syncers[channel.channelUrl])
        }
    }

    /** Queues a message sync for each channel (the channel sync, and a resync after the DB is cleared). */
    fun syncChannels(channels: List<GroupChannel>) {
        for (channel in channels) {
            val syncer = syncers.getOrPut(channel.url) { MessageSyncer(channel) }
            if (!queue.contains(syncer)) queue.add(syncer)
        }
    }

    fun disposeAll() {
        GimLogger.debugException(null, "MESSAGE_SYNC", "disposing message syncmanager")
        // Resetting workerCount to 0 means the next start with any positive count sees a change
        // and rebuilds.
        running.compareAndSet(true, false)
        workerCount.set(0)
        consumerExecutor.shutdownNow()
        workerExecutor.shutdownNow()
        syncers.clear()
        queue.clear()
    }

    @Synchronized
    fun start(maxApiCall: Int) {
        if (usesLocalCache()) {
            GimLogger.debugException(null, "MESSAGE_SYNC", "start synchronizer. maxApiCall: $maxApiCall")
            // getAndSet returns the old count: start(3) after start(2) rebuilds with 3 permits, a
            // repeated start(3) only logs, and start(0) after a positive count disposes
            // everything. The count starts at 0, so a first start(0) takes the same-count branch.
            if (workerCount.getAndSet(maxApiCall) != maxApiCall) {
                for (syncer in syncers.values) {
                    syncer.dispose()
                }
                consumerExecutor.shutdownNow()
                workerExecutor.shutdownNow()
                syncers.clear()
                val count = workerCount.get()
                if (count > 0) {
                    semaphore = Semaphore(count)
                    consumerExecutor = Executors.newSingleThreadExecutor(NamedThreadFactory("m-sym-cs"))
                    workerExecutor = Executors.newCachedThreadPool(NamedThreadFactory("m-sym-work"))
                    createConsumer(consumerExecutor)
                } else {
                    disposeAll()
                }
            } else {
                GimLogger.debugException(null, "MESSAGE_SYNC", "same number of workers")
            }
        } else {
            // When disconnected the manager is torn down whatever count was requested.
            disposeAll()
        }
    }

    fun createConsumer(service: ExecutorService) {
        if (usesLocalCache()) {
            GimLogger.debugException(null, "MESSAGE_SYNC", "createConsumer. max permit : ${semaphore.availablePermits()}")
            running.set(true)
            // Kept for this consumer, so its workers release into the semaphore they acquired from
            // and not into the one that a later start builds.
            val semaphore = this.semaphore
            // Takes queued syncers one by one and runs each on the worker pool, bounded by the semaphore
            service.submit(Runnable {
                // shutdownNow interrupts this thread, so a blocked acquire or take throws and the
                // task ends.
                while (running.get() && !service.isShutdown) {
                    // The permit is taken before a syncer is dequeued, so with all permits held
                    // the consumer waits here and pulls no further work.
                    semaphore.acquire()
                    val syncer = queue.take()
                    current.set(syncer)
                    workerExecutor.submit(Runnable {
                        try {
                            syncer.run()
                        } finally {
                            // Released in finally so a throwing syncer still frees its slot.
                            semaphore.release()
                        }
                    })
                }
            })
        }
    }
}
