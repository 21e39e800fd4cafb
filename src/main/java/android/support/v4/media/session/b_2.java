/*
 * Bodies of message-DAO transactions that the shrunk build moved out of their DAO; the callers
 * hold the transaction. f replaces a message's local unsent copies with the message, w ends a save
 * (once the server has accepted a message its unsent copies go), z upserts a list.
 */
package android.support.v4.media.session;

import androidx.sqlite.db.SupportSQLiteStatement;

import dao.MessageDao;

import entity.MessageEntity;

import java.util.List;

public final class b_2 {
    public static void f(MessageDao dao, MessageEntity entity) {
        deleteUnsent(dao, entity.getRequestId());
        dao.insertMessage(entity);
    }

    public static void w(MessageDao dao, MessageEntity entity) {
        if ("succeeded".equals(entity.getSendingStatus())) {
            deleteUnsent(dao, entity.getRequestId());
        }
    }

    public static void z(MessageDao dao, List<MessageEntity> entities) {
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
}
