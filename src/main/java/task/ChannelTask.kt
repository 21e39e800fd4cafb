/*
 * Writes one channel to the channel table (kind 20) and returns the channel.
 */
package task

import app.cache.DaoOperation
import app.chat.sync.BaseChannel
import converter.ChannelConverter
import dao.CacheStatements

class ChannelTask(val channel: BaseChannel, @JvmField val kind: Int) : DaoOperation<CacheStatements> {
    override fun execute(dao: CacheStatements): BaseChannel {
        dao.insertStatement.insert(ChannelConverter.toEntity(channel))
        return channel
    }
}
