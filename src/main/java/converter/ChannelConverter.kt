/*
 * Builds the channel table row of a channel: its columns, and the whole channel as the stored blob
 * that DataLoader decodes again.
 */
package converter

import app.chat.sync.BaseChannel
import app.chat.sync.ChannelDeserializer
import app.chat.sync.GroupChannel
import entity.ChannelEntity

object ChannelConverter {
    @JvmStatic
    fun toEntity(channel: BaseChannel): ChannelEntity {
        val group = channel as? GroupChannel
        return ChannelEntity(
            channel.channelUrl, channel.createdAt, group?.let { if (it.lastMessage != null) 1 else 0 },
            if (channel.isFrozen) 1 else 0, null, null, null, group?.customType, group?.members?.size, null, null,
            group?.lastMessage?.createdAt, null, null, null, ChannelDeserializer(0).encodeMessage(channel)
        )
    }
}
