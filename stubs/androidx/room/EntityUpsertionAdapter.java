/* Stand-in for Room's EntityUpsertionAdapter: the insert adapter tried first and the update
 * adapter used when the row's key already exists (the DAO runs the two steps itself). */
package androidx.room;

public final class EntityUpsertionAdapter {
    public final Object first;
    public final Object second;

    public EntityUpsertionAdapter(Object insertionAdapter, Object updateAdapter) {
        this.first = insertionAdapter;
        this.second = updateAdapter;
    }
}
