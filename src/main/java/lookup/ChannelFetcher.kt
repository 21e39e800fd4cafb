/*
 * Fetches a group channel by URL off the main thread (from the cache, else from the server) and
 * hands the channel, or the error, to the listener on the main thread.
 */
package lookup

import android.os.Handler
import android.os.Looper
import app.chat.sync.ChannelType
import app.chat.sync.GroupChannel
import app.exception.ApiException
import app.listener.ChannelResultListener
import chat.sdk.ThreadPool

object ChannelFetcher {
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun getChannel(channelUrl: String, handler: ChannelResultListener) {
        ThreadPool.executor.execute {
            var channel: GroupChannel? = null
            var error: ApiException? = null
            try {
                channel = app.channel.ChannelFetcher.getChannel(ChannelType.GROUP, channelUrl, true) as GroupChannel?
                if (channel == null) error = ApiException("Channel not found: $channelUrl", 400201)
            } catch (e: Exception) {
                error = e as? ApiException ?: ApiException(e)
            }
            mainHandler.post { handler.handleChannelResult(channel, error) }
        }
    }
}
