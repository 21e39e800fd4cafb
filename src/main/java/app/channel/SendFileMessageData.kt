/*
 * Holds everything needed to send one file message: the temporary message, its text fields,
 * mentions and options, the handler to notify and, once the upload has finished, the server's
 * upload data. Instances are kept in ChannelCache.pendingFileMessages and removed from it by
 * value, so equality decides which entry a removal drops.
 */
package app.channel

import app.handler.FileMessageHandler
import app.message2.FileMessage
import app.message2.MentionType
import app.message2.MetaArray
import app.message2.PushNotificationDeliveryOption
import q6.u0_2

internal class SendFileMessageData(
    val tempFileMessage: FileMessage,
    val data: String,
    val customType: String,
    val mentionType: MentionType,
    val mentionedUserIds: ArrayList<String>,
    val pushNotificationDeliveryOption: PushNotificationDeliveryOption?,
    val metaArrays: List<MetaArray>?,
    val isReplyToChannel: Boolean,
    val handler: FileMessageHandler
) {
    // 파일 업로드 완료 후 서버에서 내려온 데이터를 저장한다.
    var serverData: ServerSideData? = null

    /** 업로드 된 파일 사이즈를 반환한다. 없으면 -1 을 반환한다. */
    fun fileSize(): Int {
        // Returns -1 both when no upload data is stored and when the stored fileSize is null;
        // ParamsFileMessageSender treats -1 as the signal to use the message's own size.
        return serverData?.fileSize ?: -1
    }

    /**
     * Compares only the temporary message and the send options; handler and serverData are
     * ignored. Two requests that differ only there count as equal, and list removal drops the
     * first equal entry.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SendFileMessageData) return false

        if (tempFileMessage != other.tempFileMessage) return false
        if (data != other.data) return false
        if (customType != other.customType) return false
        if (mentionType != other.mentionType) return false
        if (mentionedUserIds != other.mentionedUserIds) return false
        if (pushNotificationDeliveryOption != other.pushNotificationDeliveryOption) return false
        if (metaArrays != other.metaArrays) return false
        if (isReplyToChannel != other.isReplyToChannel) return false

        return true
    }

    override fun hashCode(): Int {
        return u0_2.j(
            tempFileMessage,
            data,
            customType,
            mentionType,
            mentionedUserIds,
            pushNotificationDeliveryOption,
            metaArrays,
            isReplyToChannel
        )
    }

    override fun toString(): String {
        return "SendFileMessageData(tempFileMessage=$tempFileMessage, data=$data, customType=$customType, " +
            "mentionType=$mentionType, mentionedUserIds=$mentionedUserIds, " +
            "pushNotificationDeliveryOption=$pushNotificationDeliveryOption, metaArrays=$metaArrays, " +
            "isReplyToChannel=$isReplyToChannel, handler=$handler)"
    }
}
