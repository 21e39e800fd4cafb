/* Stand-in for androidx.sqlite's SupportSQLiteStatement: a compiled statement with bound
 * arguments, on Android's own SQLiteStatement. */
package androidx.sqlite.db;

import android.database.sqlite.SQLiteStatement;

/**
 * This stub is a final class over SQLiteStatement, whereas androidx.sqlite declares an interface
 * that also has bindDouble and clearBindings.
 */
public final class SupportSQLiteStatement {
    private final SQLiteStatement statement;

    public SupportSQLiteStatement(SQLiteStatement statement) {
        this.statement = statement;
    }

    public void bindNull(int index) {
        statement.bindNull(index);
    }

    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    public void bindString(int index, String value) {
        statement.bindString(index, value);
    }

    public void bindBlob(int index, byte[] value) {
        statement.bindBlob(index, value);
    }

    public void execute() {
        statement.execute();
    }

    public long executeInsert() {
        return statement.executeInsert();
    }

    public int executeUpdateDelete() {
        return statement.executeUpdateDelete();
    }
}
