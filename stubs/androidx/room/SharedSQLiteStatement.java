/* Stand-in for Room's SharedSQLiteStatement: one compiled statement per instance, made from
 * createQuery() on first acquire and handed out again after release. */
package androidx.room;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class SharedSQLiteStatement {
    protected final v2.m_2 database;
    private final AtomicBoolean inUse = new AtomicBoolean(false);
    private SupportSQLiteStatement statement;

    public SharedSQLiteStatement(v2.m_2 database) {
        this.database = database;
    }

    protected abstract String createQuery();

    /** A statement in use by another caller is not shared: that caller gets a fresh one. */
    public SupportSQLiteStatement acquire() {
        database.assertNotMainThread();
        if (inUse.compareAndSet(false, true)) {
            if (statement == null) {
                statement = database.compileStatement(createQuery());
            }
            return statement;
        }
        return database.compileStatement(createQuery());
    }

    public void release(SupportSQLiteStatement released) {
        if (released == statement) {
            inUse.set(false);
        }
    }
}
