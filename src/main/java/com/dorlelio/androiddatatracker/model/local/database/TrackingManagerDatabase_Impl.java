/*
 * The generated side of TrackingManagerDatabase: its open delegate and its DAO.
 */
package com.dorlelio.androiddatatracker.model.local.database;

import androidx.room.RoomOpenDelegate;
import app.database.migration.DatabaseOpenDelegate;

import dao.EventDao;

/**
 * Each call to eventDao() returns the same EventDao, because the method is synchronized on this
 * database and creates the DAO only the first time. trackingDao() goes through eventDao(), so it
 * returns that same object.
 */
public final class TrackingManagerDatabase_Impl extends TrackingManagerDatabase {
    private EventDao eventDao;

    @Override
    protected RoomOpenDelegate createOpenDelegate() {
        return new DatabaseOpenDelegate(this);
    }

    @Override
    public synchronized EventDao eventDao() {
        if (eventDao == null) {
            eventDao = new EventDao(this);
        }
        return eventDao;
    }
}
