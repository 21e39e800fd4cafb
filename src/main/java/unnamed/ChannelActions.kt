/*
 * Channel actions run once a channel is fetched; kind 1 marks the channel as read for the current
 * user (markAsRead): the server is told, and the channel's unread count drops to zero.
 */
package unnamed

import app.chat.sync.GroupChannel
import app.concurrent.TaskBase
import app.concurrent.TaskRunner
import app.connection.getCurrentUser
import app.exception.ApiException
import app.listener.ChannelResultListener
import chat.sdk.ApiEndpoint
import chat.sdk.GimChatClient
import com.google.gson.JsonObject

class ChannelActions(@JvmField val kind: Int) : ChannelResultListener {
    override fun handleChannelResult(channel: GroupChannel?, error: ApiException?) {
        if (error != null || channel == null) return
        TaskRunner.execute(object : TaskBase<Any?>() {
            override fun call(): Any? {
                val body = JsonObject()
                body.addProperty("user_id", getCurrentUser()?.userId ?: throw ApiException("Connection must be made.", 800101))
                return GimChatClient.getInstance().put(body, "/v3/group_channels/" + ApiEndpoint.urlEncode(channel.url) + "/messages/mark_as_read")
            }

            override fun onComplete(result: Any?, exception: ApiException?) {
                if (exception == null) channel.unreadMessageCount = 0
            }
        })
    }
}
