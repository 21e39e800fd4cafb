/*
 * Bundles the arguments of a multi-file message send together with its upload handler and a
 * mutable list of pending files. equals and hashCode both cover the same eight constructor values,
 * so they stay consistent with each other. Two instances that differ only in handler or
 * pendingFiles compare equal and hash alike.
 */
package app.channel

import q6.u0_2
import app.message2.Audience
import app.message2.FilesMessage
import app.message2.PushNotificationDeliveryOption
import app.handler.FileMessageHandler

data class SendMultipleFilesMessageData(
    val tempFileMessage: FilesMessage?,
    val data: String?,
    val customType: String?,
    val mentionType: Audience,
    val mentionedUserIds: List<Any>?,
    val pushNotificationDeliveryOption: PushNotificationDeliveryOption?,
    val metaArrays: List<Any>?,
    val isReplyToChannel: Boolean,
    val handler: FileMessageHandler,
) {
    /**
     * Declared in the body, so copy and the component functions leave it out. Every instance,
     * copies included, starts with an empty list.
     */
    val pendingFiles: ArrayList<Any> = arrayListOf()

    // the handler is left out of equality and hashing
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SendMultipleFilesMessageData) return false
        return tempFileMessage == other.tempFileMessage && data == other.data &&
            customType == other.customType && mentionType == other.mentionType &&
            mentionedUserIds == other.mentionedUserIds &&
            pushNotificationDeliveryOption == other.pushNotificationDeliveryOption &&
            metaArrays == other.metaArrays && isReplyToChannel == other.isReplyToChannel
    }

    /**
     * Hashes exactly the fields that equals compares, so equal objects always get equal hashes.
     */
    override fun hashCode(): Int {
        return u0_2.j(
            tempFileMessage,
            data,
            customType,
            mentionType,
            mentionedUserIds,
            pushNotificationDeliveryOption,
            metaArrays,
            isReplyToChannel,
        )
    }
}
