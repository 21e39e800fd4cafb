/*
 * The Tracking table's DAO: store an event record, delete one row by id, and delete the rows
 * edited before a cutoff.
 */
package dao;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.tracking.EventRecord;

import com.dorlelio.androiddatatracker.model.local.database.TrackingManagerDatabase_Impl;

/**
 * The statements are built once per database. EventQuery and CountQuery reach the database and
 * deleteOlderThan through these public fields.
 */
public final class EventDao {
    public final TrackingManagerDatabase_Impl database;
    public final EntityInsertionAdapter<EventRecord> insertAdapter;
    public final DeleteStatement deleteById;
    public final DeleteStatement deleteOlderThan;

    public EventDao(TrackingManagerDatabase_Impl db) {
        this.database = db;
        this.insertAdapter = new EntityInsertionAdapter<EventRecord>(db) {
            @Override
            protected String createQuery() {
                // nullif(?, 0) sends NULL in place of an id of 0, so a record with no id yet never
                // inserts a literal 0. A nonzero id is inserted as it is, and OR ABORT stops the
                // statement on a constraint clash.
                return "INSERT OR ABORT INTO `Tracking` (`id`,`eventId`,`content`,`editTime`,`trackingErrorCode`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, EventRecord record) {
                statement.bindLong(1, record.id);
                MessageInsertAdapter.bindText(statement, 2, record.eventId);
                MessageInsertAdapter.bindText(statement, 3, record.eventContent);
                statement.bindLong(4, record.timestamp);
                MessageInsertAdapter.bindText(statement, 5, record.trackingErrorCode);
            }
        };
        // Kinds 11 and 12 choose the SQL of each DeleteStatement. EventQuery binds its cutoff as
        // parameter 1 of deleteOlderThan.
        this.deleteById = new DeleteStatement(db, 11);
        this.deleteOlderThan = new DeleteStatement(db, 12);
    }
}
