/*
 * Loads the latest messages of one group channel into the message cache (MessageListLoader).
 * MessageSyncManager runs the syncers by priority: channels with the newest last message first.
 */
package app.sync2

import app.listener.ListResultListener
import app.chat.sync.GroupChannel
import app.chat.sync.MessageListLoader
import app.exception.ApiException
import app.logging.GimLogger
import app.query.MessageParams
import java.util.concurrent.atomic.AtomicBoolean

class MessageSyncer(val channel: GroupChannel) : Comparable<MessageSyncer> {
    private val disposed = AtomicBoolean(false)

    private val lastActivity: Long get() = channel.lastMessage?.createdAt ?: channel.createdAt

    override fun compareTo(other: MessageSyncer): Int = lastActivity.compareTo(other.lastActivity)

    fun run() {
        if (disposed.get()) return
        try {
            val loaded = MessageListLoader(channel, Long.MAX_VALUE, MessageParams(), object : ListResultListener {
                override fun handleQueryResult(result: MutableList<out Any?>?, error: ApiException?) {}
            }).call()
            GimLogger.debugException(null, "MESSAGE_SYNC", "synced ${channel.url}: ${loaded.size} messages")
        } catch (e: ApiException) {
            GimLogger.debugException(e, "MESSAGE_SYNC", "sync of ${channel.url} failed")
        }
    }

    fun dispose() {
        disposed.set(true)
    }
}
