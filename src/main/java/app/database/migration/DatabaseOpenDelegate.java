/*
 * Supplies schema creation, teardown, lifecycle hooks and schema validation for one of two
 * databases: the GIM message, channel and user cache, or the single-table Tracking store. Every
 * hook switches on variant and casts database to the matching implementation, so the two fields
 * must agree, and only the two constructors set them as a pair. Creation writes the tables plus a
 * master-table row holding an identity hash. Validation rebuilds each expected table description
 * and compares it with what the connection reports. The drop, create and open hooks walk the
 * implementation's callback list e, and when GIMDatabase.initHandler is set they post an event or log a
 * message for each entry.
 */
package app.database.migration;

import app.chat.InitFailureHandler;

import app.collect.CacheCallback;

import X3.TaskRunner;

import androidx.room.RoomOpenDelegate;

import com.dorlelio.androiddatatracker.model.local.database.TrackingManagerDatabase_Impl;
import com.gamania.gim.sdk.internal.caching.db.GIMDatabase;
import com.gamania.gim.sdk.internal.caching.db.GIMDatabase_Impl;

import f4.n_2;

import app.logging.GimLogger;

import app.sdk.MessagingSdk;

import U4.DatabaseEvent;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import v2.m_2;

public final class DatabaseOpenDelegate extends RoomOpenDelegate {

    /**
     * Held as the common base type. Each hook casts it back to GIMDatabase_Impl or
     * TrackingManagerDatabase_Impl according to variant, so a mismatched pair would fail with
     * ClassCastException.
     */
    public final m_2 database;
    // 0: GIM database, 1: tracking database
    public final int variant;


    /**
     * Tracking constructor: sets variant 1, so every switch below takes the Tracking branch.
     */
    public DatabaseOpenDelegate(TrackingManagerDatabase_Impl trackingManagerDatabase) {
        super(5, 2);
        this.variant = 1;

        this.database = trackingManagerDatabase;
    }

    /**
     * GIM constructor: sets variant 0, so the GIM branches run. It passes the superclass different
     * values from the Tracking constructor.
     */
    public DatabaseOpenDelegate(GIMDatabase_Impl GIMDatabase) {
        super(2, 2);
        this.variant = 0;
        this.database = GIMDatabase;
    }

    /**
     * Creates the schema on a new database. IF NOT EXISTS turns each statement into a no-op for
     * tables already present. INSERT OR REPLACE on the fixed id 42 keeps the master table at one
     * row and overwrites any earlier hash. These column definitions must stay in step with the
     * expected tables built in j, or a newly created database fails its own validation.
     */
    @Override
    public void b(B2.c_2 connection) {
        switch (this.variant) {
            case 0:
                // Composite primary key: a row is identified by message_id and request_id
                // together. This matches the key positions 1 and 2 given to those columns in j.
                connection.l("CREATE TABLE IF NOT EXISTS `gim_message_table` (`message_id` INTEGER NOT NULL, `request_id` TEXT NOT NULL, `channel_url` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, `sending_status` TEXT NOT NULL, `custom_type` TEXT, `sender_user_id` TEXT, `message_type` TEXT, `parent_message_id` INTEGER NOT NULL, `is_reply_to_channel` INTEGER NOT NULL, `poll_id` INTEGER, `poll` TEXT, `auto_resend_registered` INTEGER NOT NULL, `serialized_data` BLOB NOT NULL, PRIMARY KEY(`message_id`, `request_id`))");
                connection.l("CREATE TABLE IF NOT EXISTS `gim_channel_table` (`channel_url` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `has_last_message` INTEGER, `is_frozen` INTEGER NOT NULL, `is_super` INTEGER, `is_broadcast` INTEGER, `is_public` INTEGER, `custom_type` TEXT, `member_count` INTEGER, `member_state` TEXT, `channel_name` TEXT, `last_message_ts` INTEGER, `synced_range_oldest` INTEGER, `synced_range_latest` INTEGER, `synced_range_prev_done` INTEGER, `serialized_data` BLOB NOT NULL, PRIMARY KEY(`channel_url`))");
                connection.l("CREATE TABLE IF NOT EXISTS `gim_user_table` (`user_id` TEXT NOT NULL, `serialized_data` BLOB, PRIMARY KEY(`user_id`))");
                connection.l("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Writes the GIM identity-hash literal into the single master row. The Tracking
                // branch writes a different literal.
                connection.l("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd92448f203d46b3d1652f69741c17c0d')");
                break;
            case 1:
                // AUTOINCREMENT makes SQLite hand out ids that never reuse those of deleted rows.
                // Only id and editTime are NOT NULL, matching the true flags in j.
                connection.l("CREATE TABLE IF NOT EXISTS `Tracking` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `eventId` TEXT, `content` TEXT, `editTime` INTEGER NOT NULL, `trackingErrorCode` TEXT)");
                connection.l("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                connection.l("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5caceeed7d06aced3db0f1d0c759fb71')");
                break;
        }
    }

    /**
     * Drops this variant's tables, leaving the master table in place, then runs notification for
     * each registered callback. A null callback list skips notification, and an empty list posts
     * nothing.
     */
    @Override
    public void c(B2.c_2 connection) {
        switch (this.variant) {
            case 0:
                connection.l("DROP TABLE IF EXISTS `gim_message_table`");
                connection.l("DROP TABLE IF EXISTS `gim_channel_table`");
                connection.l("DROP TABLE IF EXISTS `gim_user_table`");
                GIMDatabase_Impl gimDatabase = (GIMDatabase_Impl) this.database;
                List list = gimDatabase.e;
                if (list != null) {
                    // The size is read once, so the loop covers the entries present at the start.
                    // Each index is then read again through gimDatabase.e.
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        ((DatabaseCallback) gimDatabase.e.get(i)).getClass();

                        // An event is posted once per callback entry, not once per drop, and only
                        // while GIMDatabase.initHandler is non-null. For example, with three entries and it
                        // set, three DatabaseEvent(3, ...) objects are queued through
                        // MessagingSdk.postOnThread.
                        CacheCallback branchConfigLoader = GIMDatabase.initHandler;
                        if (branchConfigLoader != null) {
                            InitFailureHandler initFailureHandler = (InitFailureHandler) branchConfigLoader.target;
                            MessagingSdk.postOnThread(new DatabaseEvent(3, initFailureHandler));
                        }
                    }
                    break;
                }
                break;
            case 1:
                // The Tracking variant drops only its single table. The notification below reads
                // the same static GIMDatabase.initHandler as the GIM branch, so whether it posts depends on
                // that GIM field.
                connection.l("DROP TABLE IF EXISTS `Tracking`");
                TrackingManagerDatabase_Impl trackingDatabase = (TrackingManagerDatabase_Impl) this.database;
                List list2 = trackingDatabase.e;
                if (list2 != null) {
                    int size2 = list2.size();
                    for (int i = 0; i < size2; i++) {
                        ((DatabaseCallback) trackingDatabase.e.get(i)).getClass();

                        CacheCallback branchConfigLoader2 = GIMDatabase.initHandler;
                        if (branchConfigLoader2 != null) {
                            InitFailureHandler initFailureHandler2 = (InitFailureHandler) branchConfigLoader2.target;
                            MessagingSdk.postOnThread(new DatabaseEvent(3, initFailureHandler2));
                        }
                    }
                    break;
                }
                break;
        }
    }

    /**
     * Create hook, as its log text says onCreate. It issues no SQL of its own; it only walks the
     * callback list and logs one debug line per entry while GIMDatabase.initHandler is set.
     */
    @Override
    public void g(B2.c_2 connection) {
        switch (this.variant) {
            case 0:
                GIMDatabase_Impl gimDatabase = (GIMDatabase_Impl) this.database;
                List list = gimDatabase.e;
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        ((DatabaseCallback) gimDatabase.e.get(i)).getClass();
                        // Each entry is cast and has getClass called on it before this check. A
                        // null element therefore throws NullPointerException, and an entry of
                        // another type throws ClassCastException, before anything is logged.
                        if (GIMDatabase.initHandler != null) {
                            GimLogger.debugException(null, null, "GIM database onCreate.");
                        }
                    }
                    break;
                }
                break;
            case 1:
                TrackingManagerDatabase_Impl trackingDatabase = (TrackingManagerDatabase_Impl) this.database;
                List list2 = trackingDatabase.e;
                if (list2 != null) {
                    int size2 = list2.size();
                    for (int i = 0; i < size2; i++) {
                        ((DatabaseCallback) trackingDatabase.e.get(i)).getClass();
                        // Same condition and same GIM log text as the GIM branch, even though this
                        // is the Tracking database.
                        if (GIMDatabase.initHandler != null) {
                            GimLogger.debugException(null, null, "GIM database onCreate.");
                        }
                    }
                    break;
                }
                break;
        }
    }

    /**
     * Open hook. The implementation first stores the connection in its field a, then m(connection)
     * runs with a already set, and only after that are the callbacks walked. Swapping the first
     * two steps would leave a unset while m runs.
     */
    @Override
    public void h(B2.c_2 connection) {
        switch (this.variant) {
            case 0:
                GIMDatabase_Impl gimDatabase = (GIMDatabase_Impl) this.database;
                gimDatabase.a = connection;
                gimDatabase.m(connection);
                List list = gimDatabase.e;
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        ((DatabaseCallback) ((GIMDatabase_Impl) this.database).e.get(i)).getClass();
                        // Logs once per registered callback. Here the list is read through
                        // this.database again rather than through the local cast.
                        if (GIMDatabase.initHandler != null) {
                            GimLogger.debugException(null, null, "GIM database onCompleted.");
                        }
                    }
                    break;
                }
                break;
            case 1:
                TrackingManagerDatabase_Impl trackingDatabase = (TrackingManagerDatabase_Impl) this.database;
                trackingDatabase.a = connection;
                trackingDatabase.m(connection);
                List list2 = trackingDatabase.e;
                if (list2 != null) {
                    int size2 = list2.size();
                    for (int i = 0; i < size2; i++) {
                        ((DatabaseCallback) ((TrackingManagerDatabase_Impl) this.database).e.get(i)).getClass();
                        if (GIMDatabase.initHandler != null) {
                            GimLogger.debugException(null, null, "GIM database onCompleted.");
                        }
                    }
                    break;
                }
                break;
        }
    }

    /**
     * Both variants hand the connection to TaskRunner.s unchanged. Any IOException it throws
     * propagates to the caller.
     */
    @Override
    public void i(B2.c_2 connection) throws IOException {
        switch (this.variant) {
            case 0:
                TaskRunner.s(connection);
                break;
            case 1:
                TaskRunner.s(connection);
                break;
        }
    }

    // Compares the expected schema of every table with the one found in the database
    @Override
    public n_2 j(B2.c_2 connection) throws IOException {
        // The result is built in one of two ways. The first table that does not match yields false
        // with a message naming the table, its entity class and both descriptions. If every table
        // matches, the result is true with a null message.
        x2.e_2 expectedMessageTable;
        x2.e_2 foundMessageTable;
        n_2 result;
        // Only variant 0 takes the GIM path; every other value, including 1, lands in default.
        // Each GIM path ends in break or return, so case 0 never falls through into the Tracking
        // check.
        switch (this.variant) {
            case 0:
                // The capacity equals the column count, 15. In each x2.a_2, the first argument is
                // the column's position in the primary key (message_id 1, request_id 2, all others
                // 0), matching PRIMARY KEY(message_id, request_id) in b. The final boolean mirrors
                // NOT NULL: custom_type is false because b declares it without NOT NULL.
                HashMap messageColumns = new HashMap(15);
                messageColumns.put("message_id", new x2.a_2(1, 1, "message_id", "INTEGER", null, true));
                messageColumns.put("request_id", new x2.a_2(2, 1, "request_id", "TEXT", null, true));
                messageColumns.put("channel_url", new x2.a_2(0, 1, "channel_url", "TEXT", null, true));
                messageColumns.put("created_at", new x2.a_2(0, 1, "created_at", "INTEGER", null, true));
                messageColumns.put("updated_at", new x2.a_2(0, 1, "updated_at", "INTEGER", null, true));
                messageColumns.put("sending_status", new x2.a_2(0, 1, "sending_status", "TEXT", null, true));
                messageColumns.put("custom_type", new x2.a_2(0, 1, "custom_type", "TEXT", null, false));
                messageColumns.put("sender_user_id", new x2.a_2(0, 1, "sender_user_id", "TEXT", null, false));
                messageColumns.put("message_type", new x2.a_2(0, 1, "message_type", "TEXT", null, false));
                messageColumns.put("parent_message_id", new x2.a_2(0, 1, "parent_message_id", "INTEGER", null, true));
                messageColumns.put("is_reply_to_channel", new x2.a_2(0, 1, "is_reply_to_channel", "INTEGER", null, true));
                messageColumns.put("poll_id", new x2.a_2(0, 1, "poll_id", "INTEGER", null, false));
                messageColumns.put("poll", new x2.a_2(0, 1, "poll", "TEXT", null, false));
                messageColumns.put("auto_resend_registered", new x2.a_2(0, 1, "auto_resend_registered", "INTEGER", null, true));
                messageColumns.put("serialized_data", new x2.a_2(0, 1, "serialized_data", "BLOB", null, true));
                // The empty foreign-key and index sets are the expected values, compared against
                // whatever e_2.a reads from the connection.
                HashSet messageForeignKeys = new HashSet(0);
                HashSet messageIndices = new HashSet(0);
                expectedMessageTable = new x2.e_2("gim_message_table", messageColumns, messageForeignKeys, messageIndices);

                // e_2.a reads the live table description from the connection, and equals compares
                // it with the expected one.
                foundMessageTable = x2.e_2.a(connection, "gim_message_table");
                // On a mismatch the later tables are never checked. A bad gim_message_table
                // reports only that table, even if the channel and user tables differ too.
                if (!expectedMessageTable.equals(foundMessageTable)) {
                    result = new n_2(false, "gim_message_table(com.gamania.gim.sdk.internal.caching.db.entity.MessageEntity).\n Expected:\n" + expectedMessageTable + "\n Found:\n" + foundMessageTable);
                    break;
                } else {
                    // Reached only when gim_message_table matched. channel_url alone holds key
                    // position 1. The non-null columns are channel_url, created_at, is_frozen and
                    // serialized_data, as in b.
                    HashMap channelColumns = new HashMap(16);
                    channelColumns.put("channel_url", new x2.a_2(1, 1, "channel_url", "TEXT", null, true));
                    channelColumns.put("created_at", new x2.a_2(0, 1, "created_at", "INTEGER", null, true));
                    channelColumns.put("has_last_message", new x2.a_2(0, 1, "has_last_message", "INTEGER", null, false));
                    channelColumns.put("is_frozen", new x2.a_2(0, 1, "is_frozen", "INTEGER", null, true));
                    channelColumns.put("is_super", new x2.a_2(0, 1, "is_super", "INTEGER", null, false));
                    channelColumns.put("is_broadcast", new x2.a_2(0, 1, "is_broadcast", "INTEGER", null, false));
                    channelColumns.put("is_public", new x2.a_2(0, 1, "is_public", "INTEGER", null, false));
                    channelColumns.put("custom_type", new x2.a_2(0, 1, "custom_type", "TEXT", null, false));
                    channelColumns.put("member_count", new x2.a_2(0, 1, "member_count", "INTEGER", null, false));
                    channelColumns.put("member_state", new x2.a_2(0, 1, "member_state", "TEXT", null, false));
                    channelColumns.put("channel_name", new x2.a_2(0, 1, "channel_name", "TEXT", null, false));
                    channelColumns.put("last_message_ts", new x2.a_2(0, 1, "last_message_ts", "INTEGER", null, false));
                    channelColumns.put("synced_range_oldest", new x2.a_2(0, 1, "synced_range_oldest", "INTEGER", null, false));
                    channelColumns.put("synced_range_latest", new x2.a_2(0, 1, "synced_range_latest", "INTEGER", null, false));
                    channelColumns.put("synced_range_prev_done", new x2.a_2(0, 1, "synced_range_prev_done", "INTEGER", null, false));
                    channelColumns.put("serialized_data", new x2.a_2(0, 1, "serialized_data", "BLOB", null, true));
                    HashSet channelForeignKeys = new HashSet(0);
                    HashSet channelIndices = new HashSet(0);
                    x2.e_2 expectedChannelTable = new x2.e_2("gim_channel_table", channelColumns, channelForeignKeys, channelIndices);
                    x2.e_2 foundChannelTable = x2.e_2.a(connection, "gim_channel_table");
                    if (!expectedChannelTable.equals(foundChannelTable)) {
                        result = new n_2(false, "gim_channel_table(com.gamania.gim.sdk.internal.caching.db.entity.ChannelEntity).\n Expected:\n" + expectedChannelTable + "\n Found:\n" + foundChannelTable);
                        break;
                    } else {
                        // user_id holds key position 1 and is non-null. serialized_data may be
                        // null here, unlike in the other two GIM tables.
                        HashMap userColumns = new HashMap(2);
                        userColumns.put("user_id", new x2.a_2(1, 1, "user_id", "TEXT", null, true));
                        userColumns.put("serialized_data", new x2.a_2(0, 1, "serialized_data", "BLOB", null, false));
                        HashSet userForeignKeys = new HashSet(0);
                        HashSet userIndices = new HashSet(0);
                        x2.e_2 expectedUserTable = new x2.e_2("gim_user_table", userColumns, userForeignKeys, userIndices);
                        x2.e_2 foundUserTable = x2.e_2.a(connection, "gim_user_table");
                        if (!expectedUserTable.equals(foundUserTable)) {
                            // Returns directly instead of setting result; the effect is the same
                            // as setting result and breaking.
                            return new n_2(false, "gim_user_table(com.gamania.gim.sdk.internal.caching.db.entity.UserEntity).\n Expected:\n" + expectedUserTable + "\n Found:\n" + foundUserTable);
                        }
                        // All three GIM tables matched.
                        result = new n_2(true, null);
                        break;
                    }
                }
            default:
                // id holds key position 1 and is non-null. editTime is the only other non-null
                // column, matching the CREATE statement in b.
                HashMap trackingColumns = new HashMap(5);
                trackingColumns.put("id", new x2.a_2(1, 1, "id", "INTEGER", null, true));
                trackingColumns.put("eventId", new x2.a_2(0, 1, "eventId", "TEXT", null, false));
                trackingColumns.put("content", new x2.a_2(0, 1, "content", "TEXT", null, false));
                trackingColumns.put("editTime", new x2.a_2(0, 1, "editTime", "INTEGER", null, true));
                trackingColumns.put("trackingErrorCode", new x2.a_2(0, 1, "trackingErrorCode", "TEXT", null, false));
                HashSet trackingForeignKeys = new HashSet(0);
                HashSet trackingIndices = new HashSet(0);
                x2.e_2 expectedTrackingTable = new x2.e_2("Tracking", trackingColumns, trackingForeignKeys, trackingIndices);
                x2.e_2 foundTrackingTable = x2.e_2.a(connection, "Tracking");
                if (!expectedTrackingTable.equals(foundTrackingTable)) {
                    // The mismatch message names the Tracking table and its entity class, followed
                    // by the expected and found descriptions.
                    return new n_2(false, "Tracking(com.dorlelio.androiddatatracker.model.local.database.entity.TrackingEntity).\n Expected:\n" + expectedTrackingTable + "\n Found:\n" + foundTrackingTable);
                }
                result = new n_2(true, null);
                break;
        }
        return result;
    }
}
