/* Stand-in for Room's Migration: the step that brings a schema from one version to the next. */
package androidx.room.migration;

public abstract class Migration {
    public final int startVersion;
    public final int endVersion;

    public Migration(int startVersion, int endVersion) {
        this.startVersion = startVersion;
        this.endVersion = endVersion;
    }

    public abstract void migrate(B2.c_2 connection);
}
