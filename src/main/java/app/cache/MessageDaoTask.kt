/*
 * Runs one of several message-table writes against a MessageDao, choosing the write by kind: 0
 * converts the message and writes it inside a transaction, 1 inserts, 2 deletes unsent rows by
 * request id, 3 upserts, and any other value saves. The result of execute is whatever the chosen
 * branch yields.
 */
package app.cache

import app.message2.BaseMessage2
import converter.MessageConverter
import dao.MessageDao

class MessageDaoTask(
    private val message: BaseMessage2,
    private val kind: Int
) : DaoOperation<MessageDao> {
    override fun execute(dao: MessageDao): Any = when (kind) {
        0 -> {
            val entity = MessageConverter.toEntity(message)
            val db = dao.database
            db.beginTransaction()
            try {
                android.support.v4.media.session.StorageHelpers.replaceUnsent(dao, entity)
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        }

        1 -> dao.insertMessage(MessageConverter.toEntity(message))
        2 -> {
            // Only messages that have not been sent successfully are deleted.
            val requestIds = listOf(message.requestId)
            val db = dao.database
            db.assertNotSuspendingTransaction()
            val builder = StringBuilder()
            builder.append("DELETE FROM gim_message_table WHERE request_id IN (")
            androidx.room.util.appendPlaceholders(builder, requestIds.size)
            val stmt = db.compileStatement(builder.append(") AND sending_status != 'succeeded'").toString())
            // SQLite binding indexes start at 1, so the loop binds the request ids to positions
            // 1..n in list order.
            var index = 1
            for (requestId in requestIds) {
                if (requestId == null) {
                    stmt.bindNull(index)
                } else {
                    stmt.bindString(index, requestId)
                }
                index++
            }
            // The delete runs in its own transaction and returns the number of rows removed;
            // endTransaction in finally rolls back if executeUpdateDelete throws.
            db.beginTransaction()
            try {
                val result = stmt.executeUpdateDelete()
                db.setTransactionSuccessful()
                result
            } finally {
                db.endTransaction()
            }
        }

        3 -> dao.upsertMessage(MessageConverter.toEntity(message))
        else -> dao.saveMessage(MessageConverter.toEntity(message))
    }
}
