/* Stand-in for Room's RoomOpenDelegate: the hooks the database runs while opening.
 * b createAllTables, c dropAllTables, g onCreate, h onOpen, i onPreMigrate, j onValidateSchema. */
package androidx.room;

import java.io.IOException;

public abstract class RoomOpenDelegate {
    /** The schema version the database is brought to. */
    public final int version;

    /** The second value is passed by the generated code and not read here. */
    public RoomOpenDelegate(int version, int unused) {
        this.version = version;
    }

    public abstract void b(B2.c_2 connection);

    public abstract void c(B2.c_2 connection);

    public abstract void g(B2.c_2 connection);

    public abstract void h(B2.c_2 connection);

    public abstract void i(B2.c_2 connection) throws IOException;

    public abstract f4.n_2 j(B2.c_2 connection) throws IOException;
}
