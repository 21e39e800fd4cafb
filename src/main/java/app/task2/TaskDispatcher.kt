/*
 * Bundles several SDK callback roles into one class, and only two of them do real work.
 * evictStaleEntries walks the cached group channels and drops typing entries that are at least 10
 * seconds old, holding each channel's lock while it does so. Outside that lock, it posts
 * Action(channel, 17) through MessagingSdk.postOnThread for every channel that lost an entry.
 * reportClearCacheError hands a CompletionHandler the clear-before-init ApiException.
 */
package app.task2

import camera.Action
import app.cache.ChannelCache
import app.callback.CallbackEvent
import app.callback.CallbackReceiver
import app.components.ComponentProvider
import app.components.ComponentRegistry
import app.concurrent.ScheduledWork
import app.exception.ApiException
import app.handler.CompletionHandler
import app.listener.Listener
import app.sdk.MessagingSdk
import app.sdk.Task
import app.work.TaskParams
import com.google.firebase.concurrent.ExecutorsRegistrar
import java.util.concurrent.ScheduledExecutorService

class TaskDispatcher(val type: Int) : Task, Listener, ScheduledWork, ComponentProvider, CallbackReceiver {

    /**
     * Ignores both arguments and always builds a dispatcher of type 20.
     */
    constructor(owner: TaskOwner, params: TaskParams) : this(20)

    override fun invoke(param1: Any?) {
        // Only checks the argument's type: anything other than a TaskEvent throws
        // ClassCastException.
        param1 as TaskEvent
    }

    override fun onCallback(param1: CallbackEvent) {
    }

    override fun provideScheduler(componentRegistry: ComponentRegistry): Any {
        return ExecutorsRegistrar.a.get() as ScheduledExecutorService
    }

    override fun evictStaleEntries() {
        var hasExpired = false
        val groupChannels = ChannelCache.getGroupChannels()
        groupChannels.forEach { channel ->
            synchronized(channel) {
                val now = System.currentTimeMillis()
                // Entries older than 10 seconds are expired
                hasExpired = channel.typingUsers.entries.any { entry ->
                    now - (entry.value.first as Number).toLong() >= 10000L
                }
                // Remove expired entries
                channel.typingUsers.entries.removeIf { entry ->
                    now - (entry.value.first as Number).toLong() >= 10000L
                }
            }
            if (hasExpired) {
                MessagingSdk.postOnThread(Action(channel, 17))
            }
        }
    }

    override fun reportClearCacheError(handler: Any?) {
        (handler as CompletionHandler).onResult(ApiException("clearCachedData() should be called before initializing the SDK.", 800700))
    }

}
