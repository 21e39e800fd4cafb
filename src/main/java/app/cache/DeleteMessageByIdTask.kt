/*
 * Deletes a single cached message row by message id and returns the number of rows removed.
 */
package app.cache

import dao.MessageDao

class DeleteMessageByIdTask(private val messageId: Long) : DaoOperation<MessageDao> {
    override fun execute(dao: MessageDao): Int {
        val db = dao.database
        db.assertNotSuspendingTransaction()
        val statement = dao.deleteMessage
        // The shared statement is acquired here and released in finally, so it is returned even
        // when the delete throws.
        val stmt = statement.acquire()
        var _argIndex = 1
        stmt.bindLong(_argIndex, messageId)
        db.beginTransaction()
        return try {
            val _result = stmt.executeUpdateDelete()
            db.setTransactionSuccessful()
            _result
        } finally {
            db.endTransaction()
            statement.release(stmt)
        }
    }
}
