/*
 * The getChannel callback of sendTextMessage: sends the text, with its custom type and data, on the
 * fetched channel. The reply comes from the send's handler; a missing channel ends in CHANNEL_ERROR.
 */
package app.chat

import app.chat.sync.GroupChannel
import app.exception.ApiException
import app.listener.ChannelResultListener
import app.message3.UserMessageCreateParams
import chat.bridge.ChatResultHandler
import io.flutter.plugin.common.MethodChannel

class TextMessageSender(
    @JvmField val callback: MethodChannel.Result,
    @JvmField val message: String,
    @JvmField val customType: String?,
    @JvmField val data: String?,
) : ChannelResultListener {
    override fun handleChannelResult(channel: GroupChannel?, error: ApiException?) {
        if (error != null || channel == null) {
            callback.error("CHANNEL_ERROR", error?.message, null)
            return
        }
        val params = UserMessageCreateParams(message)
        params.setCustomType(customType)
        params.setData(data)
        channel.sendMessage(params, null, ChatResultHandler(callback, 0))
    }
}
