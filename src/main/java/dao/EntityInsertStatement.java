/*
 * Stores a cached row, replacing the row with the same key: kind 0 a ChannelEntity into
 * gim_channel_table, kind 1 a UserEntity into gim_user_table.
 */
package dao;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import entity.ChannelEntity;
import entity.UserEntity;

/**
 * The kind decides both the SQL and the bind layout, so it must match the rows passed in. Under
 * kind 1, a ChannelEntity fails the UserEntity cast in bind with a ClassCastException.
 */
public final class EntityInsertStatement extends EntityInsertionAdapter<Object> {
    private final int kind;

    public EntityInsertStatement(v2.m_2 db, int kind) {
        super(db);
        this.kind = kind;
    }

    @Override
    protected String createQuery() {
        // Every kind other than 0 gets the user statement, not only kind 1.
        if (kind == 0) {
            return "INSERT OR REPLACE INTO `gim_channel_table` (`channel_url`,`created_at`,`has_last_message`,`is_frozen`,`is_super`,`is_broadcast`,`is_public`,`custom_type`,`member_count`,`member_state`,`channel_name`,`last_message_ts`,`synced_range_oldest`,`synced_range_latest`,`synced_range_prev_done`,`serialized_data`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        }
        return "INSERT OR REPLACE INTO `gim_user_table` (`user_id`,`serialized_data`) VALUES (?,?)";
    }

    /** Binds a row into a statement acquired from this adapter, for a caller that runs it itself. */
    public void bindEntity(SupportSQLiteStatement statement, Object row) {
        bind(statement, row);
    }

    @Override
    protected void bind(SupportSQLiteStatement statement, Object row) {
        if (kind == 0) {
            ChannelEntity channel = (ChannelEntity) row;
            // Positions follow the column order in createQuery, with 16 placeholders from
            // channel_url at 1 to serialized_data at 16. channel_url and created_at are bound
            // directly, with no null branch.
            statement.bindString(1, channel.getChannelUrl());
            statement.bindLong(2, channel.getCreatedAt());
            // Boxed numeric columns go through bindNumber, so a null getter value is stored as
            // NULL instead of 0.
            bindNumber(statement, 3, channel.getHasLastMessage());
            // is_frozen is bound directly as a long, so it never gets the NULL that its
            // neighbouring columns can get.
            statement.bindLong(4, channel.isFrozen());
            bindNumber(statement, 5, channel.isSuper());
            bindNumber(statement, 6, channel.isBroadcast());
            bindNumber(statement, 7, channel.isPublic());
            // Nullable text columns use MessageInsertAdapter's shared helper, which binds null as
            // NULL.
            MessageInsertAdapter.bindText(statement, 8, channel.getCustomType());
            bindNumber(statement, 9, channel.getMemberCount());
            MessageInsertAdapter.bindText(statement, 10, channel.getMemberState());
            MessageInsertAdapter.bindText(statement, 11, channel.getChannelName());
            bindNumber(statement, 12, channel.getLastMessageTs());
            bindNumber(statement, 13, channel.getSyncedRangeOldest());
            bindNumber(statement, 14, channel.getSyncedRangeLatest());
            bindNumber(statement, 15, channel.getSyncedRangePrevDone());
            bindBytes(statement, 16, channel.getSerializedData());
        } else {
            UserEntity user = (UserEntity) row;
            // The user statement has only two placeholders: user_id at 1 and the blob at 2.
            statement.bindString(1, user.getUserId());
            bindBytes(statement, 2, user.getSerializedData());
        }
    }

    /**
     * A null array becomes NULL; any other array is stored as a BLOB.
     */
    private static void bindBytes(SupportSQLiteStatement statement, int index, byte[] value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindBlob(index, value);
        }
    }

    /**
     * Any Number is stored as its longValue, so a Double of 2.7 would be stored as 2. A null value
     * becomes NULL.
     */
    private static void bindNumber(SupportSQLiteStatement statement, int index, Number value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindLong(index, value.longValue());
        }
    }
}
