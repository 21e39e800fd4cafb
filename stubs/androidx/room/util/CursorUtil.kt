/* Stand-in for Room's androidx.room.util.CursorUtil: the column index of a name, or an error
 * naming the columns the cursor has. */
@file:JvmName("CursorUtil")

package androidx.room.util

import android.database.Cursor

fun getColumnIndexOrThrow(c: Cursor, name: String): Int {
    val index = c.getColumnIndex(name)
    if (index >= 0) return index
    throw IllegalArgumentException("column '$name' does not exist. Available columns: ${c.columnNames.joinToString()}")
}
