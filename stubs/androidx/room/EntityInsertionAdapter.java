/* Stand-in for Room's EntityInsertionAdapter: binds an entity into the shared INSERT statement
 * and runs it. */
package androidx.room;

import androidx.sqlite.db.SupportSQLiteStatement;

public abstract class EntityInsertionAdapter<T> extends SharedSQLiteStatement {
    public EntityInsertionAdapter(v2.m_2 database) {
        super(database);
    }

    protected abstract void bind(SupportSQLiteStatement statement, T entity);

    public final void insert(T entity) {
        SupportSQLiteStatement statement = acquire();
        try {
            bind(statement, entity);
            statement.executeInsert();
        } finally {
            release(statement);
        }
    }

    /**
     * Room's adapter also has other forms, such as insertAndReturnId; this stub keeps only these
     * two.
     */
    public final java.util.List<Long> insertAndReturnIdsList(java.util.Collection<? extends T> entities) {
        java.util.List<Long> ids = new java.util.ArrayList<>(entities.size());
        SupportSQLiteStatement statement = acquire();
        try {
            for (T entity : entities) {
                bind(statement, entity);
                ids.add(statement.executeInsert());
            }
        } finally {
            release(statement);
        }
        return ids;
    }
}
