/*
 * Bodies of message-DAO transactions kept outside their DAO; the callers hold the transaction.
 * replaceUnsent replaces a message's local unsent copies with the message, clearUnsentIfSucceeded
 * ends a save (once the server has accepted a message its unsent copies go), upsertMessages upserts
 * a list.
 */
package android.support.v4.media.session;

import androidx.sqlite.db.SupportSQLiteStatement;

import dao.MessageDao;

import entity.MessageEntity;

import java.util.List;

public final class StorageHelpers {
    public static void replaceUnsent(MessageDao dao, MessageEntity entity) {
        deleteUnsent(dao, entity.getRequestId());
        dao.insertMessage(entity);
    }

    public static void clearUnsentIfSucceeded(MessageDao dao, MessageEntity entity) {
        if ("succeeded".equals(entity.getSendingStatus())) {
            deleteUnsent(dao, entity.getRequestId());
        }
    }

    public static void upsertMessages(MessageDao dao, List<MessageEntity> entities) {
        for (MessageEntity entity : entities) {
            dao.upsertMessage(entity);
        }
    }

    private static void deleteUnsent(MessageDao dao, String requestId) {
        SupportSQLiteStatement statement = dao.deleteNotSucceeded.acquire();
        try {
            statement.bindString(1, requestId);
            statement.executeUpdateDelete();
        } finally {
            dao.deleteNotSucceeded.release(statement);
        }
    }

    /** Sets the channel row's synced range; a null state clears it. */
    public static void setSyncedRange(dao.CacheStatements dao, String channelUrl, state.ChannelState range) {
        SupportSQLiteStatement statement = dao.database.compileStatement("UPDATE `gim_channel_table` SET `synced_range_oldest` = ?, `synced_range_latest` = ?, `synced_range_prev_done` = ? WHERE `channel_url` = ?");
        if (range == null) {
            statement.bindNull(1);
            statement.bindNull(2);
            statement.bindNull(3);
        } else {
            statement.bindLong(1, range.oldest);
            statement.bindLong(2, range.latest);
            statement.bindLong(3, range.prevDone ? 1 : 0);
        }
        statement.bindString(4, channelUrl);
        statement.executeUpdateDelete();
    }

    /** Extends the channel row's synced range to cover the state's (the stored range, if any, stays inside). */
    public static void extendSyncedRange(dao.CacheStatements dao, String channelUrl, state.ChannelState range) {
        if (range == null) {
            return;
        }
        SupportSQLiteStatement statement = dao.database.compileStatement("UPDATE `gim_channel_table` SET `synced_range_oldest` = MIN(IFNULL(`synced_range_oldest`, ?), ?), `synced_range_latest` = MAX(IFNULL(`synced_range_latest`, ?), ?), `synced_range_prev_done` = MAX(IFNULL(`synced_range_prev_done`, 0), ?) WHERE `channel_url` = ?");
        statement.bindLong(1, range.oldest);
        statement.bindLong(2, range.oldest);
        statement.bindLong(3, range.latest);
        statement.bindLong(4, range.latest);
        statement.bindLong(5, range.prevDone ? 1 : 0);
        statement.bindString(6, channelUrl);
        statement.executeUpdateDelete();
    }

    /** DataStore's file for a name: datastore/<name> in the app's files folder. */
    public static java.io.File dataStoreFile(android.content.Context context, String fileName) {
        return new java.io.File(context.getApplicationContext().getFilesDir(), "datastore/" + fileName);
    }

    // The install-referrer client's verbose log line.
    public static void logReferrerVerbose(String message) {
        android.util.Log.v("InstallReferrerClient", message);
    }
}
