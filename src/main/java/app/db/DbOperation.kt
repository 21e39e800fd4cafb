/*
 * Empties one cache table: 20 the channel table, 21 the message table, 22 the user table. Each runs
 * against the DAO of the store it is given to.
 */
package app.db

import app.cache.DaoOperation
import dao.CacheStatements
import dao.MessageDao
import dao.UserDao

class DbOperation(@JvmField val kind: Int) : DaoOperation<Any?> {
    override fun execute(dao: Any?): Any? {
        val statement = when (kind) {
            20 -> (dao as CacheStatements).deleteAllChannels
            21 -> (dao as MessageDao).deleteAllMessages
            else -> (dao as UserDao).deleteAllUsers
        }
        val stmt = statement.acquire()
        return try {
            stmt.executeUpdateDelete()
        } finally {
            statement.release(stmt)
        }
    }
}
