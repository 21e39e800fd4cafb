/* Stand-in for Room's androidx.room.util.StringUtil: the "?" list of an IN clause. */
@file:JvmName("StringUtil")

package androidx.room.util

fun appendPlaceholders(builder: StringBuilder, count: Int) {
    for (i in 0 until count) {
        builder.append('?')
        if (i < count - 1) builder.append(',')
    }
}
