/*
 * Reads and writes cached message rows in gim_message_table through one database instance. Every
 * path asserts it is off the main thread; saveMessage does so through its call to upsertMessage.
 * Writes run inside a transaction that is marked successful only after every step finishes.
 * Cursors, queries and statements are always released in finally blocks. Inserts and updates go
 * through adapters built in the constructor, and the poll column is turned back into a Poll with a
 * JSON helper fetched lazily from the database's type converters.
 */
package dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.util.CursorUtil;

import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;

import app.database.migration.SyncHolder;
import app.poll.Poll;
import entity.MessageEntity;

import com.gamania.gim.sdk.internal.caching.db.GIMDatabase_Impl;

import com.google.gson.reflect.TypeToken;

import kotlin.text.StringsKt;

import com.google.gson.Gson;

import app.database.migration.ConfigStore;

import java.lang.reflect.Type;
import java.util.ArrayList;

import androidx.room.EntityUpsertionAdapter;

import v2.m_2;
import androidx.room.RoomSQLiteQuery;

public final class MessageDao {
    public final GIMDatabase_Impl database;
    public final MessageInsertAdapter messageInsert;
    public final MessageUpdateAdapter messageUpdate;
    public final DeleteStatement deleteAllMessages;
    public final DeleteStatement deleteMessagesByChannel;
    public final DeleteStatement deleteMessagesBefore;
    public final DeleteStatement deleteMessage;
    public final DeleteStatement deleteNotSucceeded;
    public final EntityUpsertionAdapter upsertAdapter;
    /**
     * Filled by getDelegate on first use and null until then.
     */
    public SyncHolder cachedCache;

    public MessageDao(GIMDatabase_Impl db) {
        this.database = db;
        // This mode-1 adapter pair serves the single-insert and batch paths, while a separate
        // mode-0 pair backs upsertAdapter.
        this.messageInsert = new MessageInsertAdapter(this, db, 1);
        this.messageUpdate = new MessageUpdateAdapter(this, db, 1);
        this.deleteAllMessages = new DeleteStatement(db, 2);
        this.deleteMessagesByChannel = new DeleteStatement(db, 3);
        this.deleteMessagesBefore = new DeleteStatement(db, 4);
        this.deleteMessage = new DeleteStatement(db, 5);
        this.deleteNotSucceeded = new DeleteStatement(db, 6);
        new DeleteStatement(db, 7);
        new DeleteStatement(db, 8);
        this.upsertAdapter = new EntityUpsertionAdapter(new MessageInsertAdapter(this, db, 0), new MessageUpdateAdapter(this, db, 0));
    }

    /**
     * Synchronized so concurrent callers share one lookup in the type-converter map. If that map
     * has no SyncHolder entry, the field stays null and the lookup repeats on the next call.
     */
    public final synchronized SyncHolder getDelegate() {
        if (this.cachedCache == null) {
            this.cachedCache = (SyncHolder) this.database.typeConverters.get(SyncHolder.class);
        }
        return this.cachedCache;
    }

    public final byte[] getSerializedData(long messageId) {
        // The second argument matches the number of ? placeholders: 1 here, 0 in
        // loadPendingMessages.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT serialized_data FROM gim_message_table WHERE message_id = ? LIMIT 1", 1);
        query.bindLong(1, messageId);
        m_2 db = this.database;
        db.assertNotMainThread();
        Cursor cursor = db.query(query);
        try {
            // Returns null both when no row has this message_id and when its serialized_data is
            // NULL, so callers cannot tell these cases apart.
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getBlob(0) : null;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Inserts one entity through the mode-1 insert adapter in its own transaction. If insert
     * throws, setTransactionSuccessful is skipped and the transaction ends unmarked.
     */
    public final void insertMessage(MessageEntity messageEntity) {
        m_2 db = this.database;
        db.assertNotMainThread();
        db.beginTransaction();
        try {
            this.messageInsert.insert(messageEntity);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public final ArrayList loadPendingMessages() {
        // Only rows still in pending status are returned, oldest created_at first, which keeps
        // them in creation order.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM gim_message_table WHERE sending_status = 'pending' ORDER BY created_at ASC", 0);
        m_2 db = this.database;
        db.assertNotMainThread();
        Cursor cursor = db.query(query);
        try {
            // Column positions are resolved by name once before the loop, so the row reads below
            // do not depend on the table's column order.
            int messageIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "message_id");
            int requestIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "request_id");
            int channelUrlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "channel_url");
            int createdAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "created_at");
            int updatedAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "updated_at");
            int sendingStatusIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sending_status");
            int customTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "custom_type");
            int senderUserIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sender_user_id");
            int messageTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "message_type");
            int parentMessageIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "parent_message_id");
            int replyToChannelIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_reply_to_channel");
            int pollIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "poll_id");
            int pollIndex = CursorUtil.getColumnIndexOrThrow(cursor, "poll");
            int autoResendIndex = CursorUtil.getColumnIndexOrThrow(cursor, "auto_resend_registered");
            int serializedDataIndex = CursorUtil.getColumnIndexOrThrow(cursor, "serialized_data");
            // Presized to the cursor's row count; an empty result yields an empty list, never
            // null.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                long messageId = cursor.getLong(messageIdIndex);
                String requestId = cursor.isNull(requestIdIndex) ? null : cursor.getString(requestIdIndex);
                String channelUrl = cursor.isNull(channelUrlIndex) ? null : cursor.getString(channelUrlIndex);
                long createdAt = cursor.getLong(createdAtIndex);
                long updatedAt = cursor.getLong(updatedAtIndex);
                String sendingStatus = cursor.isNull(sendingStatusIndex) ? null : cursor.getString(sendingStatusIndex);
                String customType = cursor.isNull(customTypeIndex) ? null : cursor.getString(customTypeIndex);
                String senderUserId = cursor.isNull(senderUserIdIndex) ? null : cursor.getString(senderUserIdIndex);
                String messageType = cursor.isNull(messageTypeIndex) ? null : cursor.getString(messageTypeIndex);
                // Text columns are checked with isNull first, but numeric columns such as
                // created_at and parent_message_id are read without a null check.
                long parentMessageId = cursor.getLong(parentMessageIdIndex);
                // is_reply_to_channel is stored as an integer, and any non-zero value such as 1
                // reads as true.
                boolean replyToChannel = cursor.getInt(replyToChannelIndex) != 0;
                Long pollId = cursor.isNull(pollIdIndex) ? null : Long.valueOf(cursor.getLong(pollIdIndex));
                String pollJson = cursor.isNull(pollIndex) ? null : cursor.getString(pollIndex);
                // The poll JSON is parsed with the delegate's ParamsKeys helper against the type
                // from a new ConfigStore, then cast to Poll. getDelegate runs per row but returns
                // the cached holder after the first lookup.
                Gson paramsKeys = getDelegate().lock;
                Type type = new ConfigStore().getType();
                paramsKeys.getClass();
                arrayList.add(new MessageEntity(messageId, requestId, channelUrl, createdAt, updatedAt, sendingStatus, customType, senderUserId, messageType, parentMessageId, replyToChannel, pollId, (Poll) paramsKeys.fromJson(pollJson, TypeToken.get(type)), cursor.getInt(autoResendIndex), cursor.isNull(serializedDataIndex) ? null : cursor.getBlob(serializedDataIndex)));
            }
            return arrayList;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Binds and executes every element through one reused statement from messageUpdate, all in one
     * transaction. The statement is released even if an item throws, and a failure on any item
     * leaves the whole batch unmarked as successful.
     */
    public final void insertMessages(ArrayList arrayList) {
        m_2 db = this.database;
        db.assertNotMainThread();
        db.beginTransaction();
        try {
            MessageUpdateAdapter updateAdapter = this.messageUpdate;
            updateAdapter.getClass();
            SupportSQLiteStatement statement = updateAdapter.acquire();
            try {
                int size = arrayList.size();
                int i = 0;
                while (i < size) {
                    Object message = arrayList.get(i);
                    i++;
                    updateAdapter.bind(statement, message);
                    statement.execute();
                }
            } finally {
                updateAdapter.release(statement);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Tries an insert and, for the one constraint error it recognizes, updates the existing row
     * instead, all in one transaction. Any other constraint exception propagates and the
     * transaction is never marked successful.
     */
    public final void upsertMessage(MessageEntity entity) {
        m_2 db = this.database;
        db.assertNotMainThread();
        db.beginTransaction();
        try {
            EntityUpsertionAdapter upsert = this.upsertAdapter;
            upsert.getClass();
            try {
                ((MessageInsertAdapter) upsert.first).insert(entity);
            } catch (SQLiteConstraintException ex) {
                // A constraint exception with no message cannot be classified, so it is rethrown
                // unchanged.
                String message = ex.getMessage();
                if (message == null) {
                    throw ex;
                }
                // Only constraint error 1555 falls back to updating the existing row
                if (!StringsKt.contains(message, "1555", true)) {
                    throw ex;
                }
                // The fallback uses the mode-0 update adapter held as the pair's second element,
                // and its statement is released in finally.
                MessageUpdateAdapter updateAdapter = (MessageUpdateAdapter) upsert.second;
                SupportSQLiteStatement statement = updateAdapter.acquire();
                try {
                    updateAdapter.bind(statement, entity);
                    statement.execute();
                } finally {
                    updateAdapter.release(statement);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Runs upsertMessage and the following clearUnsentIfSucceeded call under one outer transaction. upsertMessage
     * opens its own nested transaction and performs the main-thread check.
     */
    public final void saveMessage(MessageEntity messageEntity) {
        m_2 db = this.database;
        db.beginTransaction();
        try {
            upsertMessage(messageEntity);
            android.support.v4.media.session.StorageHelpers.clearUnsentIfSucceeded(this, messageEntity);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
