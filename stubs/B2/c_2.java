/* Stand-in for androidx.sqlite's SQLiteConnection (B2.c_2 in the shrunk build): one open
 * connection on Android's own SQLite. l = execSQL. */
package B2;

import android.database.sqlite.SQLiteDatabase;

public final class c_2 {
    public final SQLiteDatabase db;

    public c_2(SQLiteDatabase db) {
        this.db = db;
    }

    public void l(String sql) {
        db.execSQL(sql);
    }
}
