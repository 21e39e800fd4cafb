/*
 * Represents one stored message row, including its poll reference and a required serialized byte
 * payload. The hand-written equals and hashCode cover every field in declaration order, so two
 * rows built from separately read byte arrays with identical contents compare equal and hash
 * alike.
 */
package entity

import app.poll.Poll

data class MessageEntity(
    val messageId: Long,

    val requestId: String,

    val channelUrl: String,

    val createdAt: Long,

    val updatedAt: Long,

    val sendingStatus: String,

    val customType: String?,

    val senderUserId: String?,

    val messageType: String?,

    val parentMessageId: Long,

    val isReplyToChannel: Boolean,

    val pollId: Long?,

    val poll: Poll?,

    val autoResendRegistered: Int,

    val serializedData: ByteArray
) {
    // Compares the serialized data by content instead of by reference.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as MessageEntity
        if (messageId != other.messageId) return false
        if (requestId != other.requestId) return false
        if (channelUrl != other.channelUrl) return false
        if (createdAt != other.createdAt) return false
        if (updatedAt != other.updatedAt) return false
        if (sendingStatus != other.sendingStatus) return false
        if (customType != other.customType) return false
        if (senderUserId != other.senderUserId) return false
        if (messageType != other.messageType) return false
        if (parentMessageId != other.parentMessageId) return false
        if (isReplyToChannel != other.isReplyToChannel) return false
        if (pollId != other.pollId) return false
        // Polls are compared with the poll's own equals, and two null polls match.
        if (poll != other.poll) return false
        if (autoResendRegistered != other.autoResendRegistered) return false
        // serializedData is never null here, so this compares byte contents directly, and two
        // empty arrays are equal.
        if (!serializedData.contentEquals(other.serializedData)) return false
        return true
    }

    /**
     * Each step multiplies the running value by 31 and adds the next field's hash; with a running
     * value of 5 and a next hash of 2 the step yields 157. Int overflow simply wraps around.
     */
    override fun hashCode(): Int {
        var result = messageId.hashCode()
        result = 31 * result + requestId.hashCode()
        result = 31 * result + channelUrl.hashCode()
        result = 31 * result + createdAt.hashCode()
        result = 31 * result + updatedAt.hashCode()
        result = 31 * result + sendingStatus.hashCode()
        result = 31 * result + (customType?.hashCode() ?: 0)
        result = 31 * result + (senderUserId?.hashCode() ?: 0)
        result = 31 * result + (messageType?.hashCode() ?: 0)
        result = 31 * result + parentMessageId.hashCode()
        result = 31 * result + isReplyToChannel.hashCode()
        result = 31 * result + (pollId?.hashCode() ?: 0)
        // Nullable fields contribute 0 when null, matching how equals treats two nulls as equal.
        result = 31 * result + (poll?.hashCode() ?: 0)
        result = 31 * result + autoResendRegistered
        result = 31 * result + serializedData.contentHashCode()
        return result
    }
}
