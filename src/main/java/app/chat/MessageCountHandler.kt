/*
 * The getChannel callback of getTotalMessageCount: pages back through the fetched channel's
 * messages, `batch` at a time from now, and replies with how many there are.
 */
package app.chat

import app.chat.sync.GroupChannel
import app.chat.sync.MessageListLoader
import app.exception.ApiException
import app.listener.ChannelResultListener
import app.listener.ListResultListener
import app.message2.BaseMessage2
import app.query.MessageParams
import app.task.TaskRunner
import io.flutter.plugin.common.MethodChannel

/**
 * Counts a channel's messages for a Dart call; each page's size is added to count, the caller's
 * starting total.
 */
class MessageCountHandler(
    @JvmField val callback: MethodChannel.Result,
    @JvmField val batch: Int,
    @JvmField var count: Int,
) : ChannelResultListener, ListResultListener {
    /**
     * Set by handleChannelResult before the first load, which loadBefore needs.
     */
    private var channel: GroupChannel? = null

    override fun handleChannelResult(channel: GroupChannel?, error: ApiException?) {
        if (error != null || channel == null) {
            callback.error("CHANNEL_ERROR", error?.message, null)
            return
        }
        this.channel = channel
        // Paging starts at the current time and walks backwards.
        loadBefore(System.currentTimeMillis())
    }

    private fun loadBefore(ts: Long) {
        val params = MessageParams()
        params.prevLimit = batch
        TaskRunner.execute(MessageListLoader(channel!!, ts, params, this))
    }

    override fun handleQueryResult(result: MutableList<out Any?>?, error: ApiException?) {
        if (error != null) {
            callback.error("COUNT_ERROR", error.message, null)
            return
        }
        // Only BaseMessage2 items are counted; anything else in the result is dropped.
        val page = result.orEmpty().filterIsInstance<BaseMessage2>()
        count += page.size
        // A page shorter than batch ends the count: with batch 30, pages of 30, 30 and 12 add 72,
        // then the reply goes out.
        if (page.size < batch) {
            callback.success(count)
        } else {
            // The next page ends before this page's oldest createdAt.
            loadBefore(page.minOf { it.createdAt })
        }
    }
}
