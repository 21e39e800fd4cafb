/*
 * Supplies the SQL text for one of several fixed DELETE statements, chosen once by an integer kind
 * passed to the constructor. The parent SharedStatement is built from the database, and
 * createQuery returns the SQL whose ? placeholders the caller binds.
 */
package dao;

import v2.m_2;
import androidx.room.SharedSQLiteStatement;

public final class DeleteStatement extends SharedSQLiteStatement {
    public final int kind;

    public DeleteStatement(m_2 database, int i) {
        super(database);
        this.kind = i;
    }

    @Override
    public final String createQuery() {
        // Kinds 0 to 1 target channels, 2 to 8 messages and 9 to 10 users. Kind 11 and any other
        // value, including negative ones, target Tracking. For example, kind 4 deletes a channel's
        // messages created at or before the bound time.
        switch (this.kind) {
            case 0:
                return "DELETE FROM gim_channel_table";
            case 1:
                return "DELETE FROM gim_channel_table  WHERE channel_url = ?";
            case 2:
                return "DELETE FROM gim_message_table";
            case 3:
                return "DELETE FROM gim_message_table WHERE channel_url = ?";
            case 4:
                return "DELETE FROM gim_message_table WHERE channel_url = ? AND created_at <= ?";
            case 5:
                return "DELETE FROM gim_message_table WHERE message_id = ?";
            case 6:
                return "DELETE FROM gim_message_table WHERE request_id = ? AND sending_status != 'succeeded'";
            case 7:
                return "DELETE FROM gim_message_table WHERE channel_url = ? AND sending_status = 'failed'";
            case 8:
                return "DELETE FROM gim_message_table WHERE channel_url = ? AND request_id = ? AND sending_status = 'failed'";
            case 9:
                // Deletes the bound number of rows with the lowest user_Id; a limit of 0 deletes
                // nothing.
                return "DELETE FROM gim_user_table WHERE user_Id IN (SELECT user_Id FROM gim_user_table ORDER BY user_Id LIMIT ?)";
            case 10:
                return "DELETE FROM gim_user_table";
            case 11:
                return "DELETE FROM Tracking WHERE rowId =?";
            default:
                return "DELETE FROM Tracking WHERE editTime < ?";
        }
    }
}
