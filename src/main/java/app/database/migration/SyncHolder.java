/*
 * Holds one ParamsKeys instance, created with the holder and exposed as lock.
 */
package app.database.migration;

import X6.ParamsKeys;

public final class SyncHolder {
    public final ParamsKeys lock = new ParamsKeys();
}
