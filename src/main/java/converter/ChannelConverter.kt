/*
 * Builds the channel table row of a channel: its columns, and the whole channel as the stored blob
 * that DataLoader decodes again (toChannelData).
 */
package converter

import app.chat.sync.BaseChannel
import com.bumptech.glide.toChannelData
import entity.ChannelEntity

object ChannelConverter {
    @JvmStatic
    fun toEntity(channel: BaseChannel): ChannelEntity = channel.toChannelData()
}
