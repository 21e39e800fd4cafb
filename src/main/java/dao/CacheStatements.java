/*
 * Groups the channel-table statements for one database: an entity insert of kind 0, a delete of
 * every channel (kind 0) and a delete of one channel by URL (kind 1).
 */
package dao;

import com.gamania.gim.sdk.internal.caching.db.GIMDatabase_Impl;

public final class CacheStatements {
    public final GIMDatabase_Impl database;
    public final EntityInsertStatement insertStatement;
    public final DeleteStatement deleteAllChannels;
    public final DeleteStatement deleteChannel;

    public CacheStatements(GIMDatabase_Impl db) {
        this.database = db;
        this.insertStatement = new EntityInsertStatement(db, 0);
        this.deleteAllChannels = new DeleteStatement(db, 0);
        this.deleteChannel = new DeleteStatement(db, 1);
    }
}
