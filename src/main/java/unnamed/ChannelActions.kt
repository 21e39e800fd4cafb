/* Channel actions run once a channel is fetched; kind 1 marks the channel as read (markAsRead). */
package unnamed

import app.chat.sync.GroupChannel
import app.exception.ApiException
import app.listener.ChannelResultListener

class ChannelActions(@JvmField val kind: Int) : ChannelResultListener {
    override fun handleChannelResult(channel: GroupChannel?, error: ApiException?) {
        if (error != null || channel == null) return
        channel.markAsRead()
    }
}
