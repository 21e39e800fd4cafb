/*
 * Runs the Room cache database under Robolectric and checks how it opens, validates its schema,
 * rebuilds an older file and stores message, channel and user rows. Every test starts and ends
 * with the singleton cleared, so each getInstance call builds a new database object over the same
 * gim_master.db file. DAO calls and row counts run inside offMain. Compiled delete statements are
 * acquired, bound, executed and released by hand.
 */
package com.gamania.gim.sdk.internal.caching.db

import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomSQLiteQuery
import org.robolectric.RuntimeEnvironment
import app.poll.Poll
import app.poll.PollData
import app.poll.PollStatus
import entity.ChannelEntity
import entity.MessageEntity
import entity.UserEntity
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class GIMDatabaseTest {
    /**
     * The Robolectric application; its database directory holds the gim_master.db file that some
     * tests open directly with SQLiteDatabase.
     */
    private val context = RuntimeEnvironment.getApplication()

    /**
     * Runs both before and after each test, so no test sees a GIMDatabase built by another and
     * getInstance constructs a new instance instead of returning a cached one.
     */
    @Before
    @After
    fun forget() {
        GIMDatabase.instance = null
    }

    // The SDK runs the cache on its own thread; Room refuses the main thread.
    private fun <T> offMain(block: () -> T): T =
        Executors.newSingleThreadExecutor().submit(Callable { block() }).get()

    /**
     * Pastes table into the SQL text, so a caller can append a WHERE clause, as the u3 check does;
     * moveToFirst is needed because the cursor starts before the single count row, and use closes
     * it.
     */
    private fun count(db: GIMDatabase, table: String): Long = offMain {
        val query = RoomSQLiteQuery.acquire("SELECT count(*) FROM $table", 0)
        db.query(query).use { it.moveToFirst(); it.getLong(0) }
    }

    /**
     * Builds a message in channel ch1 from user u1, with createdAt also used as updatedAt. Its
     * serialized data is the single byte id.toByte(), so message 11 stores [11]. A poll sets both
     * the poll id column and the poll object.
     */
    private fun message(id: Long, requestId: String, status: String, createdAt: Long, poll: Poll? = null) =
        MessageEntity(id, requestId, "ch1", createdAt, createdAt, status, null, "u1", "MESG", 0, false, poll?.id, poll, 0, byteArrayOf(id.toByte()))

    @Test
    fun opensCreatesTablesValidatesOnReopenAndReportsAChangedSchema() {
        val db = GIMDatabase.getInstance(context)
        assertTrue(db is GIMDatabase_Impl)
        assertEquals(0L, count(db, "gim_message_table") + count(db, "gim_channel_table") + count(db, "gim_user_table"))
        GIMDatabase.instance = null
        GIMDatabase.getInstance(context)

        // The file is then edited outside Room: flags 0 opens it read-write, and gim_user_table is
        // recreated with only user_id, so its columns no longer match.
        val file = context.getDatabasePath("gim_master.db")
        SQLiteDatabase.openDatabase(file.path, null, 0).use {
            it.execSQL("DROP TABLE gim_user_table")
            it.execSQL("CREATE TABLE gim_user_table (user_id INTEGER NOT NULL, PRIMARY KEY(user_id))")
        }
        GIMDatabase.instance = null
        // Opening over the altered table must throw IllegalStateException with a message naming
        // gim_user_table.
        try {
            GIMDatabase.getInstance(context)
            fail("a changed schema must not open")
        } catch (e: IllegalStateException) {
            assertTrue(e.message!!.contains("gim_user_table"))
        }
    }

    @Test
    fun aChannelRowWithNullColumnsHashesByContent() {
        // A ByteArray's own equals compares identity; finding a copy with a new but equal array in
        // the set shows ChannelEntity's equals and hashCode compare the bytes, even with many
        // columns null.
        val row = ChannelEntity("a", 1, null, 0, null, null, 1, null, null, "joined", "a", null, null, null, null, byteArrayOf(1))
        assertTrue(row.copy(serializedData = byteArrayOf(1)) in hashSetOf(row))
    }

    @Test
    fun anOlderFileIsDroppedAndMadeAgain() {
        val db = GIMDatabase.getInstance(context)
        offMain { db.userDao().insertUser.insert(UserEntity("u1", null)) }
        SQLiteDatabase.openDatabase(context.getDatabasePath("gim_master.db").path, null, 0).use { it.version = 1 }
        GIMDatabase.instance = null
        assertEquals(0L, count(GIMDatabase.getInstance(context), "gim_user_table"))
    }

    @Test
    fun messageRowsInsertUpsertSaveReadAndDelete() {
        val dao = GIMDatabase.getInstance(context).messageDao()
        val option = PollData(7, 1, "yes", emptyList(), "u1", 5, 0, 5, 5)
        val poll = Poll(7, 0, "lunch?", null, 0, listOf(option), "u1", false, true, false, 5, 5, -1, PollStatus.OPEN, listOf(1L))
        // Three unsent rows: r1 (createdAt 20, with the poll), r2 (createdAt 10) and r3 (id 3,
        // failed, createdAt 30).
        val pending = message(0, "r1", "pending", 20, poll)
        offMain {
            dao.insertMessage(pending)
            dao.insertMessages(arrayListOf(message(0, "r2", "pending", 10), message(3, "r3", "failed", 30)))
            // Upserting an existing key takes the duplicate-key path and updates the row.
            dao.upsertMessage(pending.copy(updatedAt = 99))
            // Only pending rows come back, and r2 (createdAt 10) precedes r1 (createdAt 20) though
            // r1 was inserted first; the failed r3 is left out.
            assertEquals(listOf("r2", "r1"), dao.loadPendingMessages().map { (it as MessageEntity).requestId })
            // The upsert replaced the whole row, poll included, so the stored r1 equals the copy
            // with updatedAt 99.
            assertEquals(pending.copy(updatedAt = 99), dao.loadPendingMessages()[1])

            // The server accepted r1: saving the sent message removes its unsent copy.
            dao.saveMessage(message(11, "r1", "succeeded", 20))
            assertEquals(listOf("r2"), dao.loadPendingMessages().map { (it as MessageEntity).requestId })
            // The sent copy is stored under server id 11 with its one-byte serialized data.
            assertArrayEquals(byteArrayOf(11), dao.getSerializedData(11))

            // deleteMessage binds a message id: id 3 removes the failed r3, exactly one row.
            val byId = dao.deleteMessage.acquire()
            byId.bindLong(1, 3)
            assertEquals(1, byId.executeUpdateDelete())
            dao.deleteMessage.release(byId)
            // deleteNotSucceeded binds a request id; r2 is still pending, so one row goes and
            // nothing pending is left.
            val unsent = dao.deleteNotSucceeded.acquire()
            unsent.bindString(1, "r2")
            assertEquals(1, unsent.executeUpdateDelete())
            dao.deleteNotSucceeded.release(unsent)
            assertEquals(listOf<Any>(), dao.loadPendingMessages())
        }
    }

    @Test
    fun anInsertErrorOtherThanTheDuplicateKeyIsNotTurnedIntoAnUpdate() {
        val db = GIMDatabase.getInstance(context)
        try {
            offMain {
                db.compileStatement("CREATE TRIGGER t BEFORE INSERT ON gim_message_table BEGIN SELECT RAISE(ABORT, 'no'); END").execute()
                db.messageDao().upsertMessage(message(1, "r1", "pending", 1))
            }
            fail("the insert error must reach the caller")
        } catch (e: ExecutionException) {
            assertTrue(e.cause is SQLiteConstraintException)
        }
    }

    @Test
    fun channelAndUserRowsStoreClearDeleteAndEvict() {
        val db = GIMDatabase.getInstance(context)
        val channels = db.channelDao()
        val users = db.userDao()
        offMain {
            // Channels a, b and c are stored; users are inserted u3 first, then u1 and u2.
            for (url in listOf("a", "b", "c")) {
                channels.insertStatement.insert(ChannelEntity(url, 1, null, 0, null, null, 1, null, 2, "joined", url, null, null, null, null, byteArrayOf(1)))
            }
            for (id in listOf("u3", "u1", "u2")) {
                users.insertUser.insert(UserEntity(id, null))
            }
            val one = channels.deleteChannel.acquire()
            one.bindString(1, "b")
            one.executeUpdateDelete()
            channels.deleteChannel.release(one)
            // deleteOldestUsers binds a count; with 2 it removes two of the three users, and u3,
            // the first inserted, survives, so insertion order alone does not pick the rows.
            val oldest = users.deleteOldestUsers.acquire()
            oldest.bindLong(1, 2)
            assertEquals(2, oldest.executeUpdateDelete())
            users.deleteOldestUsers.release(oldest)
        }
        // Deleting b leaves two channels, and the WHERE clause rides in count's table argument.
        assertEquals(2L, count(db, "gim_channel_table"))
        assertEquals(1L, count(db, "gim_user_table WHERE user_id = 'u3'"))
        offMain {
            // The clear-all statements run without release; the final count shows both tables
            // empty.
            channels.deleteAllChannels.acquire().executeUpdateDelete()
            users.deleteAllUsers.acquire().executeUpdateDelete()
        }
        assertEquals(0L, count(db, "gim_channel_table") + count(db, "gim_user_table"))
    }
}
