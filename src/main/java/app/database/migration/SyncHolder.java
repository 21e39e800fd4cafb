/*
 * Holds one Gson instance, created with the holder and exposed as lock.
 */
package app.database.migration;

import com.google.gson.Gson;

public final class SyncHolder {
    public final Gson lock = new Gson();
}
