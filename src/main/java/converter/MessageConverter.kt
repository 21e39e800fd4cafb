/*
 * Builds the message table row of a message: its columns, and the whole message as the stored
 * blob that DataLoader decodes again.
 */
package converter

import app.message2.BaseMessage2
import app.message2.MessageBody
import entity.MessageEntity

object MessageConverter {
    @JvmStatic
    fun toEntity(message: BaseMessage2): MessageEntity {
        val poll = (message as? MessageBody)?.poll
        return MessageEntity(
            message.messageId, message.requestId, message.channelUrl, message.createdAt, message.updatedAt,
            message.sendingStatus.value, message.customType, message.sender?.userId,
            message.toJson2().get("type")?.asString, message.parentMessageId, message.isReplyToChannel,
            poll?.id, poll, if (message.autoResendRegistered) 1 else 0,
            BaseMessage2.DESERIALIZER.encodeMessage(message)
        )
    }
}
