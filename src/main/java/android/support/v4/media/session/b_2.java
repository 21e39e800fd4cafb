/*
 * Bodies of DAO transactions that the shrunk build moved out of their DAOs. w ends a message save:
 * once the server has accepted a message, its unsent copies with the same request id go.
 */
package android.support.v4.media.session;

import androidx.sqlite.db.SupportSQLiteStatement;

import dao.MessageDao;

import entity.MessageEntity;

public final class b_2 {
    public static void w(MessageDao dao, MessageEntity entity) {
        if (!"succeeded".equals(entity.getSendingStatus())) {
            return;
        }
        SupportSQLiteStatement statement = dao.deleteNotSucceeded.acquire();
        try {
            statement.bindString(1, entity.getRequestId());
            statement.executeUpdateDelete();
        } finally {
            dao.deleteNotSucceeded.release(statement);
        }
    }
}
