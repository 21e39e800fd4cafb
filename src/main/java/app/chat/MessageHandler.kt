/*
 * The chat SDK's channel handler registered as "message-listener" while Dart listens to the
 * "vyin_chat_message_stream" event stream: each received message and each changed channel goes to
 * Dart as an event on the activity's sink.
 */
package app.chat

import app.chat.sync.BaseChannel
import app.message2.BaseMessage2
import com.gamania.cosmate.MainActivity

class MessageHandler(@JvmField val owner: MainActivity) {
    val plugin: MainActivity get() = owner

    fun onMessageReceived(channel: BaseChannel, message: BaseMessage2) {
        owner.messageEventSink?.success(
            mapOf(
                "type" to "onMessageReceived",
                "channel_url" to channel.url,
                "message_id" to message.messageId,
                "message" to message.message,
                "sender_id" to message.sender?.userId,
                "created_at" to message.createdAt,
                "custom_type" to message.customType,
                "data" to message.data,
            )
        )
    }

    fun onChannelChanged(channel: BaseChannel) {
        owner.messageEventSink?.success(mapOf("type" to "onChannelChanged", "channel_url" to channel.url))
    }
}
