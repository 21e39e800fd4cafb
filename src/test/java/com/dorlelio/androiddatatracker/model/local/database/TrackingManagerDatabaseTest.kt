/*
 * Inserts two tracking events into the Room database, runs the query with cutoff 200 and reads the
 * table back.
 */
package com.dorlelio.androiddatatracker.model.local.database

import androidx.room.RoomSQLiteQuery
import org.robolectric.RuntimeEnvironment
import app.tracking.EventRecord
import dao.EventQuery
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.Callable
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class TrackingManagerDatabaseTest {
    @Test
    fun storesTrackingRowsAndDeletesThoseOlderThanTheCutoff() {
        val dao = TrackingManagerDatabase.getInstance(RuntimeEnvironment.getApplication()).eventDao()
        // The database work runs on its own thread; get() waits for the result string and rethrows
        // any failure there, wrapped in an ExecutionException.
        val left = Executors.newSingleThreadExecutor().submit(Callable {
            for ((eventId, time) in listOf("old" to 100L, "new" to 300L)) {
                val record = EventRecord("{\"event\":\"$eventId\"}")
                record.eventId = eventId
                record.timestamp = time
                dao.insertAdapter.insert(record)
            }
            // The query reports 1, and the row left below is the one stamped 300, not the one
            // stamped 100.
            assertEquals(1, EventQuery(dao, 0, 200L).call())
            val query = RoomSQLiteQuery.acquire("SELECT eventId, content FROM Tracking", 0)
            // Gives the first row's eventId and content, then the row count, joined by spaces.
            dao.database.query(query).use { it.moveToFirst(); it.getString(0) + " " + it.getString(1) + " " + it.count }
        }).get()
        assertEquals("new {\"event\":\"new\"} 1", left)
    }
}
