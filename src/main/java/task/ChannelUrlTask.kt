/*
 * Deletes by channel url and returns the row count: kind 5 the channel's row (channel DAO), kind 6
 * the channel's messages (message DAO).
 */
package task

import app.cache.DaoOperation
import dao.CacheStatements
import dao.MessageDao

class ChannelUrlTask(val channelUrl: String, @JvmField val kind: Int) : DaoOperation<Any?> {
    override fun execute(dao: Any?): Int {
        val statement = if (kind == 5) (dao as CacheStatements).deleteChannel else (dao as MessageDao).deleteMessagesByChannel
        val stmt = statement.acquire()
        stmt.bindString(1, channelUrl)
        return try {
            stmt.executeUpdateDelete()
        } finally {
            statement.release(stmt)
        }
    }
}
