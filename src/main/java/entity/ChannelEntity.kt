/*
 * Holds one stored channel row as a data class of plain column values plus an optional serialized
 * byte payload. Equality and hashing are written by hand so that two rows whose payloads hold the
 * same bytes in different array instances count as equal. Both methods walk the same fields in
 * declaration order, which keeps the equals/hashCode contract needed for use as map keys or in
 * sets.
 */
package entity

/**
 * Flag-like columns such as isFrozen are stored as Int rather than Boolean, so comparison and
 * hashing treat them as numbers.
 */
data class ChannelEntity(
    val channelUrl: String,

    val createdAt: Long,

    val hasLastMessage: Int?,

    val isFrozen: Int,

    val isSuper: Int?,

    val isBroadcast: Int?,

    val isPublic: Int?,

    val customType: String?,

    val memberCount: Int?,

    val memberState: String?,

    val channelName: String?,

    val lastMessageTs: Long?,

    val syncedRangeOldest: Long?,

    val syncedRangeLatest: Long?,

    val syncedRangePrevDone: Int?,

    val serializedData: ByteArray?
) {
    // Compares the serialized data by content instead of by reference.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A null other, or one of a different runtime class, ends the comparison here, so the cast
        // below cannot fail.
        if (javaClass != other?.javaClass) return false
        other as ChannelEntity
        if (channelUrl != other.channelUrl) return false
        if (createdAt != other.createdAt) return false
        if (hasLastMessage != other.hasLastMessage) return false
        if (isFrozen != other.isFrozen) return false
        if (isSuper != other.isSuper) return false
        if (isBroadcast != other.isBroadcast) return false
        if (isPublic != other.isPublic) return false
        if (customType != other.customType) return false
        if (memberCount != other.memberCount) return false
        if (memberState != other.memberState) return false
        if (channelName != other.channelName) return false
        if (lastMessageTs != other.lastMessageTs) return false
        if (syncedRangeOldest != other.syncedRangeOldest) return false
        if (syncedRangeLatest != other.syncedRangeLatest) return false
        if (syncedRangePrevDone != other.syncedRangePrevDone) return false
        // Two null payloads compare equal, and a null payload never equals a non-null one, even an
        // empty array.
        if (!serializedData.contentEquals(other.serializedData)) return false
        return true
    }

    // A null column contributes 0, as the null string columns and lastMessageTs do.
    override fun hashCode(): Int {
        var result = channelUrl.hashCode()
        result = 31 * result + createdAt.hashCode()
        result = 31 * result + (hasLastMessage ?: 0)
        result = 31 * result + isFrozen
        result = 31 * result + (isSuper ?: 0)
        result = 31 * result + (isBroadcast ?: 0)
        result = 31 * result + (isPublic ?: 0)
        result = 31 * result + (customType?.hashCode() ?: 0)
        result = 31 * result + (memberCount ?: 0)
        result = 31 * result + (memberState?.hashCode() ?: 0)
        result = 31 * result + (channelName?.hashCode() ?: 0)
        result = 31 * result + (lastMessageTs?.hashCode() ?: 0)
        result = 31 * result + (syncedRangeOldest?.hashCode() ?: 0)
        result = 31 * result + (syncedRangeLatest?.hashCode() ?: 0)
        result = 31 * result + (syncedRangePrevDone ?: 0)
        // A null payload contributes 0, the same as the null string columns above.
        result = 31 * result + serializedData.contentHashCode()
        return result
    }
}
