/* Stand-in for Room's RoomSQLiteQuery: a query text with its bound arguments (1-based), run by
 * the database's query(). */
package androidx.room;

import android.database.sqlite.SQLiteQuery;

public final class RoomSQLiteQuery {
    public final String sql;
    private final Long[] args;

    private RoomSQLiteQuery(String sql, int argCount) {
        this.sql = sql;
        this.args = new Long[argCount];
    }

    public static RoomSQLiteQuery acquire(String sql, int argCount) {
        return new RoomSQLiteQuery(sql, argCount);
    }

    public void bindLong(int index, long value) {
        args[index - 1] = value;
    }

    /** Binds the arguments to the framework query that runs this one. */
    public void bindTo(SQLiteQuery query) {
        for (int i = 0; i < args.length; i++) {
            Long arg = args[i];
            if (arg == null) {
                query.bindNull(i + 1);
            } else {
                query.bindLong(i + 1, arg);
            }
        }
    }

    /** The query is not pooled here; release drops the bound values. */
    public void release() {
        java.util.Arrays.fill(args, null);
    }
}
