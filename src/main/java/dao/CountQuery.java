/*
 * A Tracking DAO query run each time it is called (the Rx count stream re-runs it). Kind 1 returns
 * the count that the query selects.
 */
package dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import java.util.concurrent.Callable;

public final class CountQuery implements Callable<Integer> {
    public final int kind;
    public final EventDao dao;
    public final RoomSQLiteQuery query;

    public CountQuery(int kind, EventDao dao, RoomSQLiteQuery query) {
        this.kind = kind;
        this.dao = dao;
        this.query = query;
    }

    @Override
    public Integer call() {
        Cursor cursor = dao.database.query(query);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}
