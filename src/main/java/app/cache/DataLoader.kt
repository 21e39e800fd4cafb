/*
 * Reads cached rows back into the in-memory stores. Selector 0 fills ChannelCache from serialized
 * channel blobs. Selector 1 fills MessageCache with all messages and then with its failed-message
 * lists. Any other value fills UserCache. Each path reads raw data through the Room dao passed to
 * execute, closes the cursor and releases the query before deserializing, and skips rows whose
 * blobs do not deserialize. Results go into shared caches, so nothing is returned. The companion
 * holds one shared instance per selector.
 */
package app.cache

import android.database.Cursor
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import app.chat.sync.BaseChannel
import app.chat.sync.GroupChannel
import app.logging.GimLogger
import com.google.gson.reflect.TypeToken
import dao.CacheStatements
import dao.MessageDao
import dao.UserDao
import entity.MessageEntity
import app.message2.BaseMessage2
import app.chat.sync.ChannelDeserializer
import app.poll.Poll
import app.user.ChatUser

/**
 * Loads the cached channels (0), messages (1) or users (other) from the database into memory.
 */
class DataLoader(@JvmField val kind: Int) : DaoOperation<Any?> {

    /**
     * The dao in obj must match the selector: CacheStatements for 0, MessageDao for 1 and UserDao
     * otherwise.
     */
    override fun execute(obj: Any?): Any? {
        when (kind) {
            0 -> {
                val channelDao = obj as CacheStatements
                val query = RoomSQLiteQuery.acquire("SELECT serialized_data FROM gim_channel_table", 0)
                val db = channelDao.database
                db.assertNotSuspendingTransaction()
                val cursor: Cursor = db.query(query)
                // Blobs are copied out first, so the cursor is closed and the query is returned to
                // Room's pool even when reading fails.
                val rows = try {
                    val list = ArrayList<ByteArray?>(cursor.count)
                    while (cursor.moveToNext()) {
                        // A null column is kept as a null entry and left to the deserializer.
                        list.add(if (cursor.isNull(0)) null else cursor.getBlob(0))
                    }
                    list
                } finally {
                    cursor.close()
                    query.release()
                }
                for (bytes in rows) {
                    val channel = ChannelDeserializer(0).decodeObfuscated(bytes) as BaseChannel?
                    if (channel != null) {
                        ChannelCache.putChannel(channel)
                        // Group channels also push their members into the user cache and the user
                        // table.
                        if (channel is GroupChannel) {
                            ChannelCache.cacheMembers(channel)
                        }
                    }
                }
                GimLogger.debug("load all channel finished()")
                return null
            }
            1 -> {
                val messageDao = obj as MessageDao
                val db = messageDao.database
                // All message entities are loaded inside one transaction, and they are
                // deserialized only after it ends.
                db.beginTransaction()
                val entities = try {
                    val result = messageDao.loadPendingMessages()
                    db.setTransactionSuccessful()
                    result
                } finally {
                    db.endTransaction()
                }
                for (item in entities) {
                    val entity = item as MessageEntity
                    val message = BaseMessage2.DESERIALIZER.decodeObfuscated(entity.serializedData) as BaseMessage2?
                    if (message != null) {
                        // Messages are grouped per channel url, in the order loadAll returned
                        // them.
                        MessageCache.pendingMessages.getOrPut(entity.channelUrl) { ArrayList() }.add(message)
                    }
                }
                // A second pass reads failed sends, oldest first, and maps each column by name.
                val query = RoomSQLiteQuery.acquire(
                    "SELECT * FROM gim_message_table WHERE sending_status = 'failed' ORDER BY created_at ASC", 0
                )
                db.assertNotSuspendingTransaction()
                val cursor: Cursor = db.query(query)
                val failedEntities = try {
                    // Column indexes are resolved once, so a missing column throws before any row
                    // is read.
                    val messageIdIndex = getColumnIndexOrThrow(cursor, "message_id")
                    val requestIdIndex = getColumnIndexOrThrow(cursor, "request_id")
                    val channelUrlIndex = getColumnIndexOrThrow(cursor, "channel_url")
                    val createdAtIndex = getColumnIndexOrThrow(cursor, "created_at")
                    val updatedAtIndex = getColumnIndexOrThrow(cursor, "updated_at")
                    val sendingStatusIndex = getColumnIndexOrThrow(cursor, "sending_status")
                    val customTypeIndex = getColumnIndexOrThrow(cursor, "custom_type")
                    val senderUserIdIndex = getColumnIndexOrThrow(cursor, "sender_user_id")
                    val messageTypeIndex = getColumnIndexOrThrow(cursor, "message_type")
                    val parentMessageIdIndex = getColumnIndexOrThrow(cursor, "parent_message_id")
                    val replyToChannelIndex = getColumnIndexOrThrow(cursor, "is_reply_to_channel")
                    val pollIdIndex = getColumnIndexOrThrow(cursor, "poll_id")
                    val pollIndex = getColumnIndexOrThrow(cursor, "poll")
                    val autoResendIndex = getColumnIndexOrThrow(cursor, "auto_resend_registered")
                    val serializedDataIndex = getColumnIndexOrThrow(cursor, "serialized_data")
                    val list = ArrayList<MessageEntity>(cursor.count)
                    while (cursor.moveToNext()) {
                        val messageId = cursor.getLong(messageIdIndex)
                        val requestId = if (cursor.isNull(requestIdIndex)) null else cursor.getString(requestIdIndex)
                        val channelUrl = if (cursor.isNull(channelUrlIndex)) null else cursor.getString(channelUrlIndex)
                        val createdAt = cursor.getLong(createdAtIndex)
                        val updatedAt = cursor.getLong(updatedAtIndex)
                        val sendingStatus = if (cursor.isNull(sendingStatusIndex)) null else cursor.getString(sendingStatusIndex)
                        val customType = if (cursor.isNull(customTypeIndex)) null else cursor.getString(customTypeIndex)
                        val senderUserId = if (cursor.isNull(senderUserIdIndex)) null else cursor.getString(senderUserIdIndex)
                        val messageType = if (cursor.isNull(messageTypeIndex)) null else cursor.getString(messageTypeIndex)
                        val parentMessageId = cursor.getLong(parentMessageIdIndex)
                        // is_reply_to_channel is stored as an integer, and any non-zero value
                        // counts as true.
                        val isReplyToChannel = cursor.getInt(replyToChannelIndex) != 0
                        // pollId is nullable, so its column is checked for NULL. The other Long
                        // columns are read directly.
                        val pollId = if (cursor.isNull(pollIdIndex)) null else cursor.getLong(pollIdIndex)
                        val pollJson = if (cursor.isNull(pollIndex)) null else cursor.getString(pollIndex)
                        val gson = messageDao.getDelegate().lock
                        val pollType = object : TypeToken<Poll>() {}.type
                        // The poll column is decoded from JSON with the dao's Gson, and a NULL
                        // column gives a null poll.
                        val poll = gson.fromJson<Poll>(pollJson, pollType)
                        val autoResendRegistered = cursor.getInt(autoResendIndex)
                        val serializedData = if (cursor.isNull(serializedDataIndex)) null else cursor.getBlob(serializedDataIndex)
                        list.add(
                            MessageEntity(
                                messageId, requestId!!, channelUrl!!, createdAt, updatedAt, sendingStatus!!, customType,
                                senderUserId, messageType, parentMessageId, isReplyToChannel, pollId, poll,
                                autoResendRegistered, serializedData!!
                            )
                        )
                    }
                    list
                } finally {
                    cursor.close()
                    query.release()
                }
                // Failed messages go into a separate per-channel list, kept in created_at order.
                for (entity in failedEntities) {
                    val message = BaseMessage2.DESERIALIZER.decodeObfuscated(entity.serializedData) as BaseMessage2?
                    if (message != null) {
                        GimLogger.debug("failedMessage: " + message.describe())
                        MessageCache.failedMessages.getOrPut(entity.channelUrl) { ArrayList() }.add(message)
                    }
                }
                GimLogger.debug("load all local messages finished()")
                return null
            }
            else -> {
                // Users are keyed by userId, so a later row with the same id replaces an earlier
                // one.
                val userDao = obj as UserDao
                val query = RoomSQLiteQuery.acquire("SELECT serialized_data FROM gim_user_table", 0)
                val db = userDao.database
                db.assertNotSuspendingTransaction()
                val cursor: Cursor = db.query(query)
                val rows = try {
                    val list = ArrayList<ByteArray?>(cursor.count)
                    while (cursor.moveToNext()) {
                        list.add(if (cursor.isNull(0)) null else cursor.getBlob(0))
                    }
                    list
                } finally {
                    cursor.close()
                    query.release()
                }
                for (bytes in rows) {
                    val user = ChannelDeserializer(4).decodeObfuscated(bytes) as ChatUser?
                    if (user != null) {
                        UserCache.users[user.userId] = user
                    }
                }
                GimLogger.debug("load all user finished()")
                return null
            }
        }
    }

    /**
     * One shared loader per selector, so callers need not build their own.
     */
    companion object {
        @JvmField
        val CHANNELS = DataLoader(0)

        @JvmField
        val MESSAGES = DataLoader(1)

        @JvmField
        val USERS = DataLoader(2)
    }
}
