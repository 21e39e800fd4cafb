/*
 * The generated side of GIMDatabase: its open delegate and one instance of each DAO, made on first
 * use.
 */
package com.gamania.gim.sdk.internal.caching.db;

import androidx.room.RoomOpenDelegate;
import app.database.migration.DatabaseOpenDelegate;

import dao.CacheStatements;
import dao.MessageDao;
import dao.UserDao;

public final class GIMDatabase_Impl extends GIMDatabase {
    /**
     * Each DAO field starts as null and is filled on the first call to its getter. All three
     * getters are synchronized on this database, so concurrent first calls still create each DAO
     * only once per database instance.
     */
    private MessageDao messageDao;
    private CacheStatements channelDao;
    private UserDao userDao;

    @Override
    protected RoomOpenDelegate createOpenDelegate() {
        // TrackingManagerDatabase_Impl uses the same delegate class, also built from its own
        // database instance.
        return new DatabaseOpenDelegate(this);
    }

    @Override
    public synchronized MessageDao messageDao() {
        if (messageDao == null) {
            messageDao = new MessageDao(this);
        }
        return messageDao;
    }

    @Override
    public synchronized CacheStatements channelDao() {
        if (channelDao == null) {
            channelDao = new CacheStatements(this);
        }
        return channelDao;
    }

    @Override
    public synchronized UserDao userDao() {
        if (userDao == null) {
            userDao = new UserDao(this);
        }
        return userDao;
    }
}
