/*
 * Mode 0 updates the gim_message_table row with the entity's primary key (message_id, request_id)
 * to the entity's values. Mode 1 is the batch-insert statement (INSERT OR REPLACE) that
 * MessageDao.insertMessages runs for each entity.
 */
package dao;

import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.gamania.gim.sdk.internal.caching.db.GIMDatabase_Impl;

import entity.MessageEntity;

/**
 * As a SharedSQLiteStatement, it leaves the caller to acquire the statement, bind it through bind,
 * execute it and release it.
 */
public final class MessageUpdateAdapter extends SharedSQLiteStatement {
    private final MessageDao dao;
    private final int mode;

    public MessageUpdateAdapter(MessageDao dao, GIMDatabase_Impl db, int mode) {
        super(db);
        this.dao = dao;
        this.mode = mode;
    }

    @Override
    protected String createQuery() {
        if (mode == 0) {
            // The 15 SET values come first, and the WHERE keys are placeholders 16 and 17. The SET
            // also rewrites message_id and request_id, here with the same values the WHERE
            // matches.
            return "UPDATE `gim_message_table` SET `message_id` = ?,`request_id` = ?,`channel_url` = ?,`created_at` = ?,`updated_at` = ?,`sending_status` = ?,`custom_type` = ?,`sender_user_id` = ?,`message_type` = ?,`parent_message_id` = ?,`is_reply_to_channel` = ?,`poll_id` = ?,`poll` = ?,`auto_resend_registered` = ?,`serialized_data` = ? WHERE `message_id` = ? AND `request_id` = ?";
        }
        return "INSERT OR REPLACE INTO `gim_message_table` " + MessageInsertAdapter.COLUMNS;
    }

    public void bind(SupportSQLiteStatement statement, Object message) {
        MessageEntity entity = (MessageEntity) message;
        MessageInsertAdapter.bindColumns(dao, statement, entity);
        // Only the UPDATE has placeholders 16 and 17. The mode 1 INSERT has just 15, so binding
        // them there would go past its last placeholder.
        if (mode == 0) {
            statement.bindLong(16, entity.getMessageId());
            statement.bindString(17, entity.getRequestId());
        }
    }
}
