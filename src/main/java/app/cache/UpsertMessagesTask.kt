/*
 * Converts a batch of messages to entities and writes them inside one transaction, so either all
 * of them are committed or none are. As a component provider it hands back the same messages
 * object it was given.
 */
package app.cache

import app.message2.BaseMessage2
import app.task2.TaskBase
import app.task2.TaskHost
import app.components.ComponentProvider
import app.components.ComponentRegistry
import converter.MessageConverter
import dao.MessageDao

// Writes a batch of messages to the local cache in one transaction.
class UpsertMessagesTask(
    private val messages: Any,
) : DaoOperation<MessageDao>, (TaskBase) -> Unit, ComponentProvider {

    constructor(dispatcher: TaskHost, messages: Any, timeoutMs: Long) : this(messages)

    override fun execute(dao: MessageDao) {
        // messages must be an Iterable of BaseMessage2; any other type throws ClassCastException
        // before the transaction begins.
        val entities = (messages as Iterable<BaseMessage2>).map { MessageConverter.toEntity(it) }
        val db = dao.database
        db.beginTransaction()
        try {
            android.support.v4.media.session.StorageHelpers.upsertMessages(dao, entities)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    override fun invoke(task: TaskBase) {}
    override fun provideScheduler(componentRegistry: ComponentRegistry) = messages
}
