/* Stand-in for Room's RoomSQLiteQuery: a query text with its bound arguments (1-based), run by
 * the database's query(). */
package androidx.room;

import android.database.sqlite.SQLiteQuery;

public final class RoomSQLiteQuery {
    public final String sql;
    private final Object[] args;

    private RoomSQLiteQuery(String sql, int argCount) {
        this.sql = sql;
        this.args = new Object[argCount];
    }

    public static RoomSQLiteQuery acquire(String sql, int argCount) {
        return new RoomSQLiteQuery(sql, argCount);
    }

    public void bindLong(int index, long value) {
        args[index - 1] = value;
    }

    public void bindString(int index, String value) {
        args[index - 1] = value;
    }

    /** Binds the arguments to the framework query that runs this one. */
    public void bindTo(SQLiteQuery query) {
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg == null) {
                query.bindNull(i + 1);
            } else if (arg instanceof Long) {
                query.bindLong(i + 1, (Long) arg);
            } else {
                query.bindString(i + 1, (String) arg);
            }
        }
    }

    /** The query is not pooled here; release drops the bound values. */
    public void release() {
        java.util.Arrays.fill(args, null);
    }
}
