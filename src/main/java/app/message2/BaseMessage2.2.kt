/*
 * Holds the shared state of a chat message and serializes it through toJson2 for storage or
 * transport. Mention, resend and error logic all depend on sendingStatus. errorCode reads as 0
 * unless the message failed, getMentionedUserIds prefers the cached ids until the send succeeds,
 * and the resend checks test the error code against the two companion sets. The lateinit fields
 * and both companion sets must be assigned before these methods run, or Kotlin throws
 * UninitializedPropertyAccessException. Identity rests on messageId, falling back to messageType
 * for messages that have no id yet.
 */
package app.message2

import X6.p_2
import X6.u_2
import app.chat.sync.ChannelType
import app.connection.getCurrentUser
import app.json.JsonUtil
import app.message.ClientSupport
import app.registry.Registry
import app.schedule.ScheduledInfo
import app.user.ChatUser
import app.user.Schema
import app.util.HashUtil

abstract class BaseMessage2 {
    var name: String? = null
    var channelUrl: String? = null
    lateinit var channel: ChannelType
    var customType: String? = null
    var data: String? = null
    /**
     * Link-preview entries that toJson2 writes out under og_tags.
     */
    val items: ArrayList<OgMetaData> = ArrayList()
    lateinit var mentionType: Audience
    var mentionedMessageTemplate: String? = null
    open var message: String? = null
    open lateinit var sendingStatus: SendState
    val reactions: ArrayList<Reaction> = ArrayList()
    val attachments: ArrayList<MessageMetaArray> = ArrayList()
    lateinit var mentionedUsers: List<ChatUser>
    /**
     * Ids kept for a message whose send has not succeeded. getMentionedUserIds returns this list
     * itself, not a copy, so a caller that changes the result changes this field.
     */
    val cachedMentionedUserIds: ArrayList<String> = ArrayList()
    /**
     * The stored code shows only when the message failed. A stored code with status SUCCEEDED
     * reads as 0, so toJson2, toString and the resend checks all see 0 for messages that did not
     * fail.
     */
    var errorCode: Int = 0
        get() = if (sendingStatus == SendState.FAILED) field else 0
    var messageId: Long = 0
    var parentMessageId: Long = 0
    var createdAt: Long = 0
    var updatedAt: Long = 0
    var isOperatorMessage: Boolean = false
    var isGlobalBlock: Boolean = false
    var isSilent: Boolean = false
    var forceUpdateLastMessage: Boolean = false
    /**
     * Each read of a non-null sender passes it to Registry.register, so shouldAutoResend, toJson2
     * and toString each make that call. The backing field itself is never changed here.
     */
    open var sender: Schema? = null
        get() {
            val sender = field
            if (sender != null) {
                Registry.register(sender)
                return sender
            }
            return null
        }
    var threadInfoOrNull: ThreadInfo? = null
    var appleCriticalAlertOptions: AppleCriticalAlertOptions? = null
    var isReplyToChannel: Boolean = false
    var parentMessage: BaseMessage2? = null
    var autoResendRegistered: Boolean = false
    var extendedMessagePayload: ScheduledInfo? = null
    companion object {
        /**
         * Both sets are lateinit and must be assigned before shouldAutoResend or isResendable is
         * called.
         */
        lateinit var LEGACY_VERSIONS: Set<Int>

        lateinit var CURRENT_VERSIONS: Set<Int>
    }

    // Messages that are not yet sent keep their own id list; otherwise the ids come from the mentioned users.
    fun getMentionedUserIds(): ArrayList<String> {
        // A SUCCEEDED message, or one with an empty cache, falls through and builds the ids from
        // mentionedUsers.
        if (sendingStatus != SendState.SUCCEEDED && cachedMentionedUserIds.isNotEmpty()) {
            return cachedMentionedUserIds
        }
        val ids = ArrayList<String>()
        for (user in mentionedUsers) {
            // Users with an empty id are skipped, so the result can be shorter than
            // mentionedUsers.
            if (user.userId.length > 0) {
                ids.add(user.userId)
            }
        }
        return ids
    }

    /**
     * When no thread info is set, this returns a fresh ThreadInfo that is not stored, so changes
     * made to it are lost.
     */
    fun getThreadInfo(): ThreadInfo = threadInfoOrNull ?: ThreadInfo()

    /**
     * For a FAILED message, isResendable needs the code in CURRENT_VERSIONS and this check also
     * needs it in LEGACY_VERSIONS, so the code must be in both sets unless a subclass overrides
     * isResendable. A CANCELED message is resendable but is never auto-resent.
     */
    fun shouldAutoResend(): Boolean {
        return sender != null
                && isResendable()
                && sendingStatus == SendState.FAILED && LEGACY_VERSIONS.contains(errorCode)
    }

    // Messages sent by the current user never count; a channel-wide mention always does.
    fun isMentioningCurrentUser(): Boolean {
        // This check runs first, so a channel-wide mention in the current user's own message still
        // returns false.
        if (ClientSupport.isSentBy(this, getCurrentUser())) return false
        val currentUserId = getCurrentUser()?.userId
        // A channel mention returns true even when the current user has no id.
        if (mentionType == Audience.CHANNEL) return true
        if (currentUserId.isNullOrEmpty()) return false
        return mentionedUsers.any { it.userId == currentUserId }
    }

    open fun isResendable(): Boolean {
        // && binds tighter than ||, so CANCELED qualifies on its own, while FAILED also needs its
        // code in CURRENT_VERSIONS.
        return sendingStatus == SendState.CANCELED || sendingStatus == SendState.FAILED && CURRENT_VERSIONS.contains(errorCode)
    }

    abstract val messageType: String

    /**
     * Short form with five fields; toString gives the full dump.
     */
    fun describe(): String {
        return "BaseMessage(reqId='$name', requestId='$messageType', message='$message', messageId=$messageId, sendingStatus=$sendingStatus)"
    }

    /**
     * Writes each field under a fixed key. Subclasses may override this to add their own keys.
     */
    open fun toJson2(): u_2 {
        return u_2().apply {
            l("channel_url", channelUrl)
            l("channel_type", channel.value)
            l("req_id", name)
            k("message_id", messageId)
            k("parent_message_id", parentMessageId)
            k("created_at", createdAt)
            k("updated_at", updatedAt)
            l("message", message)
            l("data", data)
            l("custom_type", customType)
            l("mention_type", this@BaseMessage2.mentionType.value)
            JsonUtil.putValue(this, "mentioned_message_template", this@BaseMessage2.mentionedMessageTemplate)
            j("silent", isSilent)
            j("force_update_last_message", forceUpdateLastMessage)
            j("is_global_block", isGlobalBlock)
            k("error_code", this@BaseMessage2.errorCode)
            JsonUtil.putValue(this, "thread_info", getThreadInfo().let { info ->
                synchronized(info) {
                    u_2().apply {
                        i("most_replies", p_2().apply {
                            info.replies.forEach { item ->
                                i(item.toJson())
                            }
                        })
                        k("last_replied_at", info.lastRepliedAt)
                        k("updated_at", info.updatedAt)
                        k("reply_count", info.replyCount)
                    }
                }
            })
            j("is_op_msg", isOperatorMessage)
            l("request_state", sendingStatus.value)
            j("is_reply_to_channel", isReplyToChannel)

            JsonUtil.putValue(this, "user", sender?.toJson())
            // Goes through getMentionedUserIds, so an unsent message writes its cached ids rather
            // than ids taken from mentionedUsers.
            JsonUtil.putList(this, "mentioned_user_ids", getMentionedUserIds())
            JsonUtil.putList(this, "mentioned_users", mentionedUsers.map { it.toJson() })
            JsonUtil.putList(this, "reactions", reactions.map { reaction ->
                u_2().apply {
                    l("key", reaction.key)
                    k("updated_at", reaction.updatedAt)
                    // Holding the lock on userIds stops code that locks the same list from
                    // changing it while it is copied. An empty list leaves out the user_ids key
                    // entirely.
                    synchronized (reaction.userIds) {
                        if (reaction.userIds.isNotEmpty()) {
                            i("user_ids", p_2().also { array ->
                                reaction.userIds.forEach { array.j(it) }
                            })
                        }
                    }
                }
            })

            JsonUtil.putList(this, "sorted_metaarray", attachments.map { it.toJson() })
            JsonUtil.putValue(this, "og_tags", items.map { item: OgMetaData ->
                u_2().apply {
                    // Only non-null OG fields are written, and a width or height of 0 is left out,
                    // so a zero size never appears in the output.
                    item.title?.let { l("og:title", it) }
                    item.url?.let { l("og:url", it) }
                    item.description?.let { l("og:description", it) }

                    item.ogImage?.let { image ->
                        i("og:image", u_2().apply {
                            image.url?.let { l("url", it) }
                            image.secureUrl?.let { l("secure_url", it) }
                            image.type?.let { l("type", it) }
                            if (image.width != 0) { k("width", image.width) }
                            if (image.height != 0) { k("height", image.height) }
                            image.alt?.let { l("alt", it) }
                        })
                    }
                }
            })

            JsonUtil.putValue(this, "apple_critical_alert_options", appleCriticalAlertOptions?.toJson())
            // The parent is serialized by this same method, so the nesting follows the parent
            // chain.
            JsonUtil.putValue(this, "parent_message_info", parentMessage?.toJson2())
            j("auto_resend_registered", autoResendRegistered)
            // Runs last, after every other key has been written.
            extendedMessagePayload?.writeTo(this)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other !is BaseMessage2) return false
        // Two messages with the same nonzero id are equal whatever their type. When both ids are
        // 0, they are equal only if messageType matches. For example, two unsent messages of the
        // same type but with different text compare equal.
        return if (messageId == other.messageId) {
            if (messageId == 0L) {
                messageType == other.messageType
            } else {
                true
            }
        } else {
            false
        }
    }

    /**
     * Combines messageId and messageType through HashUtil.
     */
    override fun hashCode(): Int = HashUtil.hash(messageId, messageType)

    /**
     * Reading sender here registers it, and parentMessage is printed through its own toString.
     */
    override fun toString(): String {
        return "BaseMessage(" +
                "reqId='$name', " +
                "requestId='$messageType', " +
                "message='$message', " +
                "messageId=$messageId, " +
                "channelUrl='$channelUrl', " +
                "channelType=$channel, " +
                "parentMessageId=$parentMessageId, " +
                "parentMessage=$parentMessage, " +
                "isReplyToChannel=$isReplyToChannel, " +
                "isOperatorMessage=$isOperatorMessage, " +
                "isSilent=$isSilent, " +
                "customType='$customType', " +
                "data='$data', " +
                "ogMetaDatas=${y9.j_2.W(items)}, " +
                "createdAt=$createdAt, " +
                "updatedAt=$updatedAt, " +
                "mentionType=$mentionType, " +
                "mentionedMessageTemplate=$mentionedMessageTemplate, " +
                "sendingStatus=$sendingStatus, " +
                "sender=$sender, " +
                "reactions=$reactions, " +
                "threadInfo=${getThreadInfo()}, " +
                "metaArrays=$attachments, " +
                "mentionedUsers=$mentionedUsers, " +
                "mentionedUserIds=${getMentionedUserIds()}, " +
                "scheduledInfo=$extendedMessagePayload, " +
                "errorCode=$errorCode" +
                ")"
    }
}
