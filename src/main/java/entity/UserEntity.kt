/*
 * Pairs a user id with an optional serialized payload, comparing and hashing the payload by its
 * byte content.
 */
package entity

data class UserEntity(
    val userId: String,
    val serializedData: ByteArray?
) {
    // Compares the serialized data by content instead of by reference.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as UserEntity
        if (userId != other.userId) return false
        // Two null payloads match, a null never matches a non-null one, and two arrays match only
        // with equal bytes. A null payload hashes as 0, giving 31 times the userId hash.
        if (serializedData != null) {
            if (other.serializedData == null) return false
            if (!serializedData.contentEquals(other.serializedData)) return false
        } else if (other.serializedData != null) return false
        return true
    }

    override fun hashCode(): Int {
        var result = userId.hashCode()
        result = 31 * result + (serializedData?.contentHashCode() ?: 0)
        return result
    }
}
