/* Stand-in for an obfuscated helper bag of the shrunk build (X3.TaskRunner); here its Room
 * part: s = DBUtil.dropFtsSyncTriggers, which drops the FTS content-sync triggers before a
 * migration so that they are made again afterwards; and the media saver's helpers: the MIME type
 * of an extension, and the media scan of a saved file. */
package X3;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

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

    /** The MIME type of a file extension ("pdf" gives "application/pdf"), or null if unknown. */
    public static String getMimeType(String extension) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
    }

    /** Has the media scanner index a saved file; a MediaStore entry (content uri) is indexed already. */
    public static void scanMedia(Context context, Uri uri, String mimeType) {
        if ("file".equals(uri.getScheme())) {
            MediaScannerConnection.scanFile(context, new String[] {uri.getPath()}, new String[] {mimeType}, null);
        }
    }
}
