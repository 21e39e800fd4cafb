/* Stand-in for Room's RoomDatabase (v2.m_2 in the shrunk build), on Android's own SQLite. The
 * builder makes the generated <Database>_Impl, which opens the file: a new file gets its tables
 * from the open delegate; an older version is migrated, or dropped and made again when no
 * migration is required; an existing schema is validated against the delegate's tables. Queries,
 * compiled statements and transactions then run on that connection.
 * Fields as the generated code reads them: a = the open connection, b = the query executor,
 * e = the callbacks; m = initialise the invalidation tracker. */
package v2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import androidx.room.RoomOpenDelegate;
import androidx.room.RoomSQLiteQuery;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class m_2 {
    private static final Executor QUERY_EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "room-query");
        thread.setDaemon(true);
        return thread;
    });

    public B2.c_2 a;
    public Executor b = QUERY_EXECUTOR;
    public List<Object> e;
    public final Map<Class<?>, Object> typeConverters = new HashMap<>();

    protected abstract RoomOpenDelegate createOpenDelegate();

    /** The invalidation tracker: nothing observes tables through it here, so it keeps the connection. */
    public void m(B2.c_2 connection) {
        a = connection;
    }

    void open(Context context, String name, Builder<?> builder) {
        e = builder.callbacks;
        for (Object converter : builder.converters) {
            typeConverters.put(converter.getClass(), converter);
        }
        File file = context.getDatabasePath(name);
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        B2.c_2 connection = new B2.c_2(db);
        RoomOpenDelegate delegate = createOpenDelegate();
        int version = db.getVersion();
        boolean created = version == 0;
        db.beginTransaction();
        try {
            if (created) {
                delegate.b(connection);
            } else if (version != delegate.version) {
                List<Migration> path = builder.migrationPath(version, delegate.version);
                if (path != null) {
                    delegate.i(connection);
                    for (Migration migration : path) {
                        migration.migrate(connection);
                    }
                    validate(delegate, connection);
                } else if (builder.requireMigration && !(version > delegate.version && builder.allowDestructiveMigrationOnDowngrade)) {
                    throw new IllegalStateException("A migration from " + version + " to " + delegate.version + " was required but not found.");
                } else {
                    delegate.c(connection);
                    delegate.b(connection);
                }
            } else {
                validate(delegate, connection);
            }
            db.setVersion(delegate.version);
            db.setTransactionSuccessful();
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        } finally {
            db.endTransaction();
        }
        if (created) {
            delegate.g(connection);
        }
        delegate.h(connection);
    }

    private static void validate(RoomOpenDelegate delegate, B2.c_2 connection) throws IOException {
        f4.n_2 result = delegate.j(connection);
        if (!result.a) {
            throw new IllegalStateException("Room database has an invalid schema: " + result.b);
        }
    }

    public void assertNotMainThread() {
        if (Looper.getMainLooper() != null && Looper.getMainLooper().isCurrentThread()) {
            throw new IllegalStateException("Cannot access database on the main thread since it may potentially lock the UI for a long period of time.");
        }
    }

    /** Blocking transactions here never run inside a suspending one, so this is the main-thread check. */
    public void assertNotSuspendingTransaction() {
        assertNotMainThread();
    }

    public Cursor query(RoomSQLiteQuery query) {
        assertNotMainThread();
        return a.db.rawQueryWithFactory((db, driver, editTable, sqlQuery) -> {
            query.bindTo(sqlQuery);
            return new SQLiteCursor(driver, editTable, sqlQuery);
        }, query.sql, null, null);
    }

    public SupportSQLiteStatement compileStatement(String sql) {
        assertNotMainThread();
        return new SupportSQLiteStatement(a.db.compileStatement(sql));
    }

    public void beginTransaction() {
        assertNotMainThread();
        a.db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        a.db.setTransactionSuccessful();
    }

    public void endTransaction() {
        a.db.endTransaction();
    }

    /** RoomDatabase.Callback: the generated open delegate runs the callbacks' work itself. */
    public abstract static class Callback {
    }

    /** RoomDatabase.Builder, as made by Room.databaseBuilder. */
    public static final class Builder<T extends m_2> {
        private final Context context;
        private final Class<T> klass;
        private final String name;
        private final List<Migration> migrations = new ArrayList<>();
        public final List<Object> callbacks = new ArrayList<>();
        public final List<Object> converters = new ArrayList<>();
        public boolean requireMigration = true;
        public boolean allowDestructiveMigrationOnDowngrade;

        public Builder(Context context, Class<T> klass, String name) {
            this.context = context;
            this.klass = klass;
            this.name = name;
        }

        public Builder<T> addMigrations(Migration[] added) {
            for (Migration migration : added) {
                migrations.add(migration);
            }
            return this;
        }

        /** The chain of migrations from one version to another, or null if there is none. */
        List<Migration> migrationPath(int from, int to) {
            List<Migration> path = new ArrayList<>();
            int current = from;
            while (current != to) {
                Migration next = null;
                for (Migration migration : migrations) {
                    if (migration.startVersion == current) {
                        next = migration;
                    }
                }
                if (next == null) {
                    return null;
                }
                path.add(next);
                current = next.endVersion;
            }
            return path;
        }

        public T build() {
            T database;
            try {
                database = klass.cast(Class.forName(klass.getName() + "_Impl").getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException ex) {
                throw new RuntimeException("Cannot create an instance of " + klass.getName() + "_Impl", ex);
            }
            database.open(context, name, this);
            return database;
        }
    }
}
