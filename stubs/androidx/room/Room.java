/* Stand-in for Room's Room: the entry point that makes a database builder. */
package androidx.room;

import android.content.Context;

public final class Room {
    public static <T extends v2.m_2> v2.m_2.Builder<T> databaseBuilder(Context context, Class<T> klass, String name) {
        return new v2.m_2.Builder<>(context, klass, name);
    }
}
