/*
 * A Tracking DAO call run later, on the caller's scheduler. Kind 0 deletes the rows whose editTime
 * is before the cutoff and returns how many were deleted.
 */
package dao;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

public final class EventQuery implements Callable<Integer> {
    public final EventDao dao;
    public final int kind;
    public final long cutoff;

    public EventQuery(EventDao dao, int kind, long cutoff) {
        this.dao = dao;
        this.kind = kind;
        this.cutoff = cutoff;
    }

    @Override
    public Integer call() {
        SupportSQLiteStatement statement = dao.deleteOlderThan.acquire();
        statement.bindLong(1, cutoff);
        dao.database.beginTransaction();
        try {
            int deleted = statement.executeUpdateDelete();
            dao.database.setTransactionSuccessful();
            return deleted;
        } finally {
            dao.database.endTransaction();
            dao.deleteOlderThan.release(statement);
        }
    }
}
