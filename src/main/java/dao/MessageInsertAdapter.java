/*
 * Writes one MessageEntity into gim_message_table. Mode 0 is a plain INSERT, which fails with the
 * primary-key constraint error (1555) when the row exists; mode 1 replaces the existing row. The
 * poll column holds the poll as JSON, written with the database's Gson converter.
 */
package dao;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.gamania.gim.sdk.internal.caching.db.GIMDatabase_Impl;

import entity.MessageEntity;

public final class MessageInsertAdapter extends EntityInsertionAdapter<MessageEntity> {
    /**
     * MessageUpdateAdapter mode 1 uses this column list too, so the list and the binding order in
     * bindColumns must change together.
     */
    static final String COLUMNS = "(`message_id`,`request_id`,`channel_url`,`created_at`,`updated_at`,`sending_status`,`custom_type`,`sender_user_id`,`message_type`,`parent_message_id`,`is_reply_to_channel`,`poll_id`,`poll`,`auto_resend_registered`,`serialized_data`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

    private final MessageDao dao;
    private final int mode;

    public MessageInsertAdapter(MessageDao dao, GIMDatabase_Impl db, int mode) {
        super(db);
        this.dao = dao;
        this.mode = mode;
    }

    @Override
    protected String createQuery() {
        // Every mode other than 0 gives INSERT OR REPLACE. Mode 0 has no conflict clause, so
        // inserting an existing row fails.
        return (mode == 0 ? "INSERT INTO `gim_message_table` " : "INSERT OR REPLACE INTO `gim_message_table` ") + COLUMNS;
    }

    @Override
    protected void bind(SupportSQLiteStatement statement, MessageEntity entity) {
        bindColumns(dao, statement, entity);
    }

    /** Binds the 15 columns at positions 1 to 15, in table order. */
    static void bindColumns(MessageDao dao, SupportSQLiteStatement statement, MessageEntity entity) {
        // message_id and request_id are the pair that MessageUpdateAdapter's WHERE matches on.
        // request_id, channel_url, sending_status and serialized_data are bound without null
        // checks.
        statement.bindLong(1, entity.getMessageId());
        statement.bindString(2, entity.getRequestId());
        statement.bindString(3, entity.getChannelUrl());
        statement.bindLong(4, entity.getCreatedAt());
        statement.bindLong(5, entity.getUpdatedAt());
        statement.bindString(6, entity.getSendingStatus());
        bindText(statement, 7, entity.getCustomType());
        bindText(statement, 8, entity.getSenderUserId());
        bindText(statement, 9, entity.getMessageType());
        statement.bindLong(10, entity.getParentMessageId());
        statement.bindLong(11, entity.isReplyToChannel() ? 1 : 0);
        // A missing poll id is stored as NULL rather than 0. Otherwise the boxed value is unboxed
        // to a long.
        if (entity.getPollId() == null) {
            statement.bindNull(12);
        } else {
            statement.bindLong(12, entity.getPollId());
        }
        // The Gson in the DAO delegate's lock field turns the poll into JSON, and a null poll
        // leaves column 13 NULL. This converter is the only reason bindColumns needs the dao.
        bindText(statement, 13, entity.getPoll() == null ? null : dao.getDelegate().lock.toJson(entity.getPoll()));
        statement.bindLong(14, entity.getAutoResendRegistered());
        statement.bindBlob(15, entity.getSerializedData());
    }

    /**
     * EntityInsertStatement and EventDao also use this binder, so a null string becomes NULL
     * instead of reaching bindString.
     */
    static void bindText(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }
}
