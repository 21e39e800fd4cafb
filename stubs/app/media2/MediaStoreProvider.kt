/*
 * Stand-in for the platform's media store (MediaStore's provider, authority "media"), which Robolectric
 * doesn't serve; the start and the tests register it. As far as the saver uses it: entries
 * with display name, MIME type and relative path in a table, the bytes of each in a file, which the
 * resolver's streams of the entry's uri open (the sandbox can't hand out file descriptors).
 */
package app.media2

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

class MediaStoreProvider : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _display_name TEXT, mime_type TEXT, relative_path TEXT)")
        return true
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val entry = ContentUris.withAppendedId(uri, db.insert("files", null, values))
        val file = File(context!!.cacheDir, "media-" + entry.lastPathSegment)
        val resolver = shadowOf(context!!.contentResolver)
        resolver.registerOutputStreamSupplier(entry) { FileOutputStream(file) }
        resolver.registerInputStreamSupplier(entry) { FileInputStream(file) }
        return entry
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?) =
        db.query("files", projection, selection, args, null, null, sortOrder)

    override fun getType(uri: Uri): String? = null

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
}
