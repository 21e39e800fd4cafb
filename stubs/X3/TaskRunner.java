/* Stand-in for an obfuscated helper bag of the shrunk build (X3.TaskRunner); here only its Room
 * part: s = DBUtil.dropFtsSyncTriggers, which drops the FTS content-sync triggers before a
 * migration so that they are made again afterwards. */
package X3;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public final class TaskRunner {
    public static void s(B2.c_2 connection) {
        List<String> triggers = new ArrayList<>();
        try (Cursor cursor = connection.db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'trigger'", null)) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                if (name.startsWith("room_fts_content_sync_")) {
                    triggers.add(name);
                }
            }
        }
        for (String trigger : triggers) {
            connection.l("DROP TRIGGER IF EXISTS " + trigger);
        }
    }
}
