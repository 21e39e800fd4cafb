/*
 * Holds the fields every message carries, each starting at an empty, zero, false, GROUP, NONE or
 * null default, and a companion reader that turns the meta arrays in a message's JSON into an
 * ordered list of MetaArray. readMetaList reads an object under "metaarray", optionally reordered
 * by "metaarray_key_order". Only when that object is not obtained does it read a list of key/value
 * objects under "sorted_metaarray". Every lookup first checks that the key is present and accepts
 * the expected JSON kind. JsonNull is treated as absent, and any other non-primitive kind is
 * logged as a warning through GimLogger and then ignored. The reader keeps no state between calls.
 */
/*
 * Holds the shared state of a chat message and serializes it through toJson2 for storage or
 * transport. Mention, resend and error logic all depend on sendingStatus. errorCode reads as 0
 * unless the message failed, getMentionedUserIds prefers the cached ids until the send succeeds,
 * and the resend checks test the error code against the two companion sets. Identity rests on
 * messageId, falling back to requestId
 * for messages that have no id yet.
 */
/*
 * Builds a chat message's shared state from a server JSON object. The secondary constructor reads
 * each field through getAsOrNull and tries alternate keys before falling back to empty strings,
 * zeros or false. Nested objects go to the types that parse them (OgMetaData, ChatUser, Reaction,
 * ChatUser, ThreadInfo, AppleCriticalAlertOptions), while parent messages and payloads go to
 * the ClientSupport factory and PayloadParser. getAsOrNull reads primitives from their string form, so a
 * number sent as a string still parses. Subclasses supply describe().
 */
package app.message2

import app.chat.sync.ChannelDeserializer
import app.chat.sync.ChannelType
import app.connection.getCurrentUser
import app.json.JsonUtil
import app.logging.GimLogger
import app.message.ClientSupport
import app.registry.Registry
import app.schedule.PayloadParser
import app.schedule.ScheduledInfo
import app.user.ChatUser
import app.user.Sender
import app.util.ErrorMessages
import app.util.HashUtil
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.math.BigDecimal
import java.math.BigInteger
import kotlin.reflect.KClass

// Shared message fields, their defaults, and the reader for meta arrays in a message's JSON.
/**
 * A base class for the message classes.
 */
abstract class BaseMessage2 {
    var requestId: String = ""
    var channelUrl: String = ""
    var channel: ChannelType = ChannelType.GROUP
    var customType: String = ""
    var data: String = ""
    /**
     * Link-preview entries that toJson2 writes out under og_tags.
     */
    val items: ArrayList<OgMetaData> = ArrayList()
    var mentionType: MentionType =
        MentionType.USERS
    var mentionedMessageTemplate: String? = null
    var message: String = ""
    var sendingStatus = SendingStatus.NONE
    val reactions: ArrayList<Reaction> = ArrayList()
    val reactionList: ArrayList<Reaction> get() = reactions
    val attachments: ArrayList<MessageMetaArray> = ArrayList()
    var mentionedUsers: List<ChatUser> = ArrayList()
    /**
     * Ids kept for a message whose send has not succeeded. getMentionedUserIds returns this list
     * itself, not a copy, so a caller that changes the result changes this field.
     */
    val cachedMentionedUserIds: ArrayList<String> = ArrayList()

    init {
        // allocated without being kept
        ArrayList<Any>()
    }
    /**
     * Zero means no id has been assigned; parentMessageId, updatedAt and createdAt share the same
     * zero default.
     */
    var messageId: Long = 0
    var parentMessageId: Long = 0
    var updatedAt: Long = 0

    var isOperatorMessage: Boolean = false
    var isGlobalBlock: Boolean = false
    /**
     * The stored code shows only when the message failed. A stored code with status SUCCEEDED
     * reads as 0, so toJson2, toString and the resend checks all see 0 for messages that did not
     * fail.
     */
    var errorCode: Int = 0
        get() = if (sendingStatus == SendState.FAILED) field else 0
    var isSilent: Boolean = false
    var forceUpdateLastMessage: Boolean = false
    var createdAt: Long = 0L
    /**
     * Each read of a non-null sender passes it to Registry.register, so shouldAutoResend, toJson2
     * and toString each make that call. The backing field itself is never changed here.
     */
    open var sender: Sender? = null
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
    /** Set while the message is hidden. */
    internal var isHidden: Boolean = false
    constructor(obj: JsonObject) {
        val json = obj.asJsonObject
        channelUrl = json.getAsOrNull<String>("channel_url") ?: ""
        channel = ChannelType.fromString(json.getAsOrNull<String>("channel_type"))
        // request_id wins over req_id, and when both are missing the value is an empty string.
        requestId = json.getAsOrNull<String>("request_id") ?: json.getAsOrNull<String>("req_id") ?: ""
        // A fallback key is read when the earlier key is absent or fails to parse; for example,
        // message_id "abc" gives null from toLongOrNull, so msg_id is tried next.
        messageId = json.getAsOrNull<Long>("message_id") ?: json.getAsOrNull<Long>("msg_id") ?: 0L
        parentMessageId = json.getAsOrNull<Long>("parent_message_id") ?: 0L
        message = json.getAsOrNull<String>("message") ?: ""
        updatedAt = json.getAsOrNull<Long>("updated_at") ?: 0L
        customType = json.getAsOrNull<String>("custom_type") ?: ""
        // og_tags entries that are not JSON objects are skipped.
        items.addAll(
            json.getAsOrNull<JsonArray>("og_tags")?.mapNotNull { element ->
                if (element is JsonObject) OgMetaData(element) else null
            } ?: emptyList()
        )
        isOperatorMessage = json.getAsOrNull<Boolean>("is_op_msg") ?: false
        isGlobalBlock = json.getAsOrNull<Boolean>("is_global_block") ?: false
        errorCode = json.getAsOrNull<Int>("error_code") ?: 0
        isSilent = json.getAsOrNull<Boolean>("silent") ?: false
        forceUpdateLastMessage = json.getAsOrNull<Boolean>("force_update_last_message") ?: false
        // ts takes precedence over created_at.
        createdAt = json.getAsOrNull<Long>("ts") ?: json.getAsOrNull<Long>("created_at") ?: 0L
        // data is tried before custom, and the file block below can still replace the result.
        data = json.getAsOrNull<String>("data") ?: json.getAsOrNull<String>("custom") ?: ""

        // A file's own data takes precedence over the message data.
        val file = json.getAsOrNull<JsonObject>("file")
        if (file != null) {
            val fileData = file.getAsOrNull<String>("data")
            if (fileData != null) {
                data = fileData
            }
        }

        val user = json.getAsOrNull<JsonObject>("user")
        sender = if (user != null) Sender(user) else null
        reactions.addAll(
            json.getAsOrNull<JsonArray>("reactions")?.mapNotNull { element ->
                if (element is JsonObject) {
                    val reaction = Reaction(element)
                    // Reactions with an empty key are dropped, along with non-object entries.
                    if (reaction.key.isEmpty()) null else reaction
                } else {
                    null
                }
            } ?: emptyList()
        )

        val mentionTypeValue = json.getAsOrNull<String>("mention_type")
        // The match ignores case, and a missing or unrecognised mention_type falls back to USERS.
        mentionType = MentionType.values().firstOrNull { it.value.equals(mentionTypeValue, ignoreCase = true) }
            ?: MentionType.USERS
        mentionedMessageTemplate = json.getAsOrNull<String>("mentioned_message_template")

        val mentionedUserIdsArray = json.getAsOrNull<JsonArray>("mentioned_user_ids")
        if (mentionedUserIdsArray != null) {
            val mentionedUserIds = cachedMentionedUserIds
            for (element in mentionedUserIdsArray) {
                if (element is JsonPrimitive) {
                    mentionedUserIds.add(element.asString)
                }
            }
        }

        // Only object entries of mentioned_users become MentionedUser values, and a missing array
        // gives an empty list.
        mentionedUsers = json.getAsOrNull<JsonArray>("mentioned_users")?.mapNotNull { element ->
            if (element is JsonObject) ChatUser(element.asJsonObject) else null
        } ?: emptyList()
        attachments.addAll(readMetaList(json))

        val threadInfoJson = json.getAsOrNull<JsonObject>("thread_info")
        threadInfoOrNull = if (threadInfoJson != null) ThreadInfo(threadInfoJson) else null

        sendingStatus = ClientSupport.parseStatus(json.getAsOrNull<String>("request_state")) ?: SendingStatus.NONE
        // A message that already has a server id has been sent.
        if (sendingStatus == SendingStatus.NONE && messageId > 0L) {
            sendingStatus = SendingStatus.SUCCEEDED
        }

        val alertOptions = json.getAsOrNull<JsonObject>("apple_critical_alert_options")
        appleCriticalAlertOptions = if (alertOptions != null) AppleCriticalAlertOptions(alertOptions) else null
        isReplyToChannel = json.getAsOrNull<Boolean>("is_reply_to_channel") ?: false

        val parentInfo = json.getAsOrNull<JsonObject>("parent_message_info")
        parentMessage = if (parentInfo != null) {
            val missingId = !parentInfo.has("message_id") && !parentInfo.has("msg_id")
            val parentId = parentMessageId
            if (parentId > 0L && missingId) {
                parentInfo.addProperty("message_id", parentId)
            }
            // When the parent info has no type, the factory receives
            // "UNKNOWN_PARENT_MESSAGE_TYPE".
            ClientSupport.createMessage(
                parentInfo,
                parentInfo.getAsOrNull<String>("type") ?: "UNKNOWN_PARENT_MESSAGE_TYPE"
            )
        } else {
            null
        }

        autoResendRegistered = json.getAsOrNull<Boolean>("auto_resend_registered") ?: false
        val type = json.getAsOrNull<String>("type")
        // The payload is parsed only when PayloadParser reports one, and type may be null here.
        extendedMessagePayload = if (PayloadParser.hasPayload(json)) PayloadParser.parse(json, type) else null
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
        if (ClientSupport.isSameUser(this, getCurrentUser())) return false
        val currentUserId = getCurrentUser()?.userId
        // A channel mention returns true even when the current user has no id.
        if (mentionType == Audience.CHANNEL) return true
        if (currentUserId.isNullOrEmpty()) return false
        return mentionedUsers.any { it.userId == currentUserId }
    }

    val isMentioned: Boolean get() = isMentioningCurrentUser()

    open fun isResendable(): Boolean {
        // && binds tighter than ||, so CANCELED qualifies on its own, while FAILED also needs its
        // code in CURRENT_VERSIONS.
        return sendingStatus == SendState.CANCELED || sendingStatus == SendState.FAILED && CURRENT_VERSIONS.contains(errorCode)
    }

    /**
     * Short form with five fields; toString gives the full dump.
     */
    fun describe(): String {
        return "BaseMessage(reqId='$requestId', requestId='$requestId', message='$message', messageId=$messageId, sendingStatus=$sendingStatus)"
    }

    /**
     * Writes each field under a fixed key. Subclasses may override this to add their own keys.
     */
    open fun toJson2(): JsonObject {
        return JsonObject().apply {
            addProperty("channel_url", channelUrl)
            addProperty("channel_type", channel.value)
            addProperty("req_id", requestId)
            addProperty("message_id", messageId)
            addProperty("parent_message_id", parentMessageId)
            addProperty("created_at", createdAt)
            addProperty("updated_at", updatedAt)
            addProperty("message", message)
            addProperty("data", data)
            addProperty("custom_type", customType)
            addProperty("mention_type", this@BaseMessage2.mentionType.value)
            JsonUtil.putValue(this, "mentioned_message_template", this@BaseMessage2.mentionedMessageTemplate)
            addProperty("silent", isSilent)
            addProperty("force_update_last_message", forceUpdateLastMessage)
            addProperty("is_global_block", isGlobalBlock)
            addProperty("error_code", this@BaseMessage2.errorCode)
            JsonUtil.putValue(this, "thread_info", getThreadInfo().let { info ->
                synchronized(info) {
                    JsonObject().apply {
                        add("most_replies", JsonArray().apply {
                            info.replies.forEach { item ->
                                add(item.toJson())
                            }
                        })
                        addProperty("last_replied_at", info.lastRepliedAt)
                        addProperty("updated_at", info.updatedAt)
                        addProperty("reply_count", info.replyCount)
                    }
                }
            })
            addProperty("is_op_msg", isOperatorMessage)
            addProperty("request_state", sendingStatus.value)
            addProperty("is_reply_to_channel", isReplyToChannel)

            JsonUtil.putValue(this, "user", sender?.toJson())
            // Goes through getMentionedUserIds, so an unsent message writes its cached ids rather
            // than ids taken from mentionedUsers.
            JsonUtil.putList(this, "mentioned_user_ids", getMentionedUserIds())
            JsonUtil.putList(this, "mentioned_users", mentionedUsers.map { it.toJson() })
            JsonUtil.putList(this, "reactions", reactions.map { reaction ->
                JsonObject().apply {
                    addProperty("key", reaction.key)
                    addProperty("updated_at", reaction.updatedAt)
                    // Holding the lock on userIds stops code that locks the same list from
                    // changing it while it is copied. An empty list leaves out the user_ids key
                    // entirely.
                    synchronized (reaction.userIds) {
                        if (reaction.userIds.isNotEmpty()) {
                            add("user_ids", JsonArray().also { array ->
                                reaction.userIds.forEach { array.add(it) }
                            })
                        }
                    }
                }
            })

            JsonUtil.putList(this, "sorted_metaarray", attachments.map { it.toJson() })
            JsonUtil.putValue(this, "og_tags", items.map { item: OgMetaData ->
                JsonObject().apply {
                    // Only non-null OG fields are written, and a width or height of 0 is left out,
                    // so a zero size never appears in the output.
                    item.title?.let { addProperty("og:title", it) }
                    item.url?.let { addProperty("og:url", it) }
                    item.description?.let { addProperty("og:description", it) }

                    item.ogImage?.let { image ->
                        add("og:image", JsonObject().apply {
                            image.url?.let { addProperty("url", it) }
                            image.secureUrl?.let { addProperty("secure_url", it) }
                            image.type?.let { addProperty("type", it) }
                            if (image.width != 0) { addProperty("width", image.width) }
                            if (image.height != 0) { addProperty("height", image.height) }
                            image.alt?.let { addProperty("alt", it) }
                        })
                    }
                }
            })

            JsonUtil.putValue(this, "apple_critical_alert_options", appleCriticalAlertOptions?.toJson())
            // The parent is serialized by this same method, so the nesting follows the parent
            // chain.
            JsonUtil.putValue(this, "parent_message_info", parentMessage?.toJson())
            addProperty("auto_resend_registered", autoResendRegistered)
            // Runs last, after every other key has been written.
            extendedMessagePayload?.writeTo(this)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other !is BaseMessage2) return false
        // Two messages with the same nonzero id are equal whatever their type. When both ids are
        // 0, they are equal only if requestId matches. For example, two unsent messages with the
        // same request id but with different text compare equal.
        return if (messageId == other.messageId) {
            if (messageId == 0L) {
                requestId == other.requestId
            } else {
                true
            }
        } else {
            false
        }
    }

    /**
     * Combines messageId and requestId through HashUtil.
     */
    override fun hashCode(): Int = HashUtil.hash(messageId, requestId)

    /**
     * Reading sender here registers it, and parentMessage is printed through its own toString.
     */
    override fun toString(): String {
        return "BaseMessage(" +
                "reqId='$requestId', " +
                "requestId='$requestId', " +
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
                "ogMetaDatas=${items.joinToString(", ", "[", "]")}, " +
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

    /** The JSON form; subclasses add their own keys on top of toJson2. */
    open fun toJson(): JsonObject = toJson2()

    open val id: Long get() = messageId

    open fun getTitle(): String = message

    open fun setTitle(title: String) {
        message = title
    }

    fun toLogString(): String = describe()

    companion object Reader {
        /**
         * EXTENDED_ERROR_CODES contains all three of these codes plus three more.
         */
        val ERROR_CODES = setOf(800101, 800200, 800210)
        val EXTENDED_ERROR_CODES = setOf(800101, 800120, 800180, 800200, 800210, 800400)
        val DESERIALIZER = ChannelDeserializer(1)

        /**
         * Builds the list from the first source that yields data and returns an empty list when
         * none does; it never returns null.
         */
        fun readMetaList(json: JsonObject): ArrayList<MetaArray> {
            val list = ArrayList<MetaArray>()
            var metaArrayJson: JsonObject? = null

            // If the key is absent, metaArrayJson stays null, which sends control to the
            // sorted_metaarray branch below.
            if (json.has("metaarray")) {
                val metaarray = json.get("metaarray")
                if (metaarray is JsonPrimitive) {
                    // a primitive is converted by the expected type, which here is an object
                    val value = metaarray.getAsString()
                    val targetType: KClass<*> = JsonObject::class
                    // Because targetType is fixed to JsonObject::class, none of the listed
                    // branches matches and the else yields null. A primitive under metaarray
                    // therefore ends like an absent one and falls through to sorted_metaarray.
                    metaArrayJson = when (targetType) {
                        Byte::class -> value.toByteOrNull() as JsonObject?
                        Short::class -> value.toShortOrNull() as JsonObject?
                        Int::class -> value.toIntOrNull() as JsonObject?
                        Long::class -> value.toLongOrNull() as JsonObject?
                        Float::class -> value.toFloatOrNull() as JsonObject?
                        Double::class -> value.toDoubleOrNull() as JsonObject?
                        BigDecimal::class -> value.toBigDecimalOrNull() as JsonObject?
                        BigInteger::class -> value.toBigIntegerOrNull() as JsonObject?
                        Char::class -> value.firstOrNull() as JsonObject?
                        String::class -> value as JsonObject?
                        Boolean::class -> value.toBooleanStrictOrNull() as JsonObject?
                        else -> null
                    }
                } else if (metaarray is JsonObject) {
                    metaArrayJson = metaarray
                } else if (metaarray !is JsonNull) GimLogger.warn(
                    ErrorMessages.format(
                        "Json parse expected: ",
                        JsonObject::class.java, metaarray
                    )
                )
            }

            // A JsonObject here makes this branch final: sorted_metaarray is never consulted once
            // metaarray is an object, even an empty one.
            if (metaArrayJson != null) {
                // The LinkedHashMap keeps entries in the order the object's members yield them,
                // and that order is the result when no key order is given.
                val metaArrayMap = LinkedHashMap<String, MetaArray>()
                for ((key, value) in metaArrayJson.entrySet()) {
                    // Each member value is read as a JSON array whose elements become their string
                    // form.
                    val valueList = value.getAsJsonArray().map { it.getAsString() }
                    metaArrayMap[key] = MetaArray(key, valueList)
                }
                var metaArrayKeyOrder: JsonArray? = null
                // The key order is only consulted when a metaarray object was found.
                if (json.has("metaarray_key_order")) {
                    val metaArrayKeyOrderJson = json.get("metaarray_key_order")
                    if (metaArrayKeyOrderJson is JsonPrimitive) {
                        val value = metaArrayKeyOrderJson.getAsString()
                        val targetType: KClass<*> = JsonArray::class
                        // targetType is fixed to JsonArray::class, so a primitive key order
                        // becomes null here and the map's own order is used instead.
                        metaArrayKeyOrder = when (targetType) {
                            Byte::class -> value.toByteOrNull() as JsonArray?
                            Short::class -> value.toShortOrNull() as JsonArray?
                            Int::class -> value.toIntOrNull() as JsonArray?
                            Long::class -> value.toLongOrNull() as JsonArray?
                            Float::class -> value.toFloatOrNull() as JsonArray?
                            Double::class -> value.toDoubleOrNull() as JsonArray?
                            BigDecimal::class -> value.toBigDecimalOrNull() as JsonArray?
                            BigInteger::class -> value.toBigIntegerOrNull() as JsonArray?
                            Char::class -> value.firstOrNull() as JsonArray?
                            String::class -> value as JsonArray?
                            Boolean::class -> value.toBooleanStrictOrNull() as JsonArray?
                            else -> null
                        }
                    } else if (metaArrayKeyOrderJson is JsonArray) {
                        metaArrayKeyOrder = metaArrayKeyOrderJson
                    } else if (metaArrayKeyOrderJson !is JsonNull) GimLogger.warn(
                        ErrorMessages.format(
                            "Json parse expected: ",
                            JsonArray::class.java, metaArrayKeyOrderJson
                        )
                    )
                }
                // Only keys named in the order list are kept, in its order. For example, {a:[1],
                // b:[2], c:[3]} with order ["c","x","a"] gives [c, a]: b is dropped and the
                // unknown x is skipped.
                if (metaArrayKeyOrder != null) {
                    val metaArrayKeyOrderList = ArrayList<MetaArray>()
                    for (jsonElement in metaArrayKeyOrder) {
                        // A key repeated in the order list looks up the same MetaArray again, so
                        // it appears once per repetition.
                        val metaArray = metaArrayMap[jsonElement.getAsString()]
                        if (metaArray != null) {
                            metaArrayKeyOrderList.add(metaArray)
                        }
                    }
                    list.addAll(metaArrayKeyOrderList)
                } else {
                    // Without a usable key order, the result follows the map's insertion order.
                    list.addAll(metaArrayMap.values)
                }
                // Returning here keeps the sorted_metaarray path from adding to a list built from
                // metaarray.
                return list
            } else {
                // This branch is reached when metaarray is absent, JsonNull, a primitive or a
                // non-object kind.
                var sortedMetaArrayJson: JsonArray? = null
                if (json.has("sorted_metaarray")) {
                    val sorted_metaarray = json.get("sorted_metaarray")
                    if (sorted_metaarray is JsonPrimitive) {
                        val value = sorted_metaarray.getAsString()
                        val targetType: KClass<*> = JsonArray::class
                        // As above, a primitive under sorted_metaarray converts to null, which
                        // skips the loop and leaves the list empty.
                        sortedMetaArrayJson = when (targetType) {
                            Byte::class -> value.toByteOrNull() as JsonArray?
                            Short::class -> value.toShortOrNull() as JsonArray?
                            Int::class -> value.toIntOrNull() as JsonArray?
                            Long::class -> value.toLongOrNull() as JsonArray?
                            Float::class -> value.toFloatOrNull() as JsonArray?
                            Double::class -> value.toDoubleOrNull() as JsonArray?
                            BigDecimal::class -> value.toBigDecimalOrNull() as JsonArray?
                            BigInteger::class -> value.toBigIntegerOrNull() as JsonArray?
                            Char::class -> value.firstOrNull() as JsonArray?
                            String::class -> value as JsonArray?
                            Boolean::class -> value.toBooleanStrictOrNull() as JsonArray?
                            else -> null
                        }
                    } else if (sorted_metaarray is JsonArray) {
                        sortedMetaArrayJson = sorted_metaarray
                    } else if (sorted_metaarray !is JsonNull) GimLogger.warn(
                        ErrorMessages.format(
                            "Json parse expected: ",
                            JsonArray::class.java, sorted_metaarray
                        )
                    )
                }
                if (sortedMetaArrayJson != null) {
                    val sortedList = ArrayList<MetaArray>()
                    // Each element is read as a JSON object, once for its key and again for its
                    // value.
                    for (jsonElement in sortedMetaArrayJson) {
                        var key: String? = null
                        val jsonObject = jsonElement.getAsJsonObject()
                        if (jsonObject.has("key")) {
                            val element = jsonObject.get("key")
                            if (element is JsonPrimitive) {
                                val value = element.getAsString()
                                val targetType: KClass<*> = String::class
                                // String::class is the one branch that matches here, so a
                                // primitive key is taken as its getAsString text unchanged.
                                key = when (targetType) {
                                    Byte::class -> value.toByteOrNull() as String?
                                    Short::class -> value.toShortOrNull() as String?
                                    Int::class -> value.toIntOrNull() as String?
                                    Long::class -> value.toLongOrNull() as String?
                                    Float::class -> value.toFloatOrNull() as String?
                                    Double::class -> value.toDoubleOrNull() as String?
                                    BigDecimal::class -> value.toBigDecimalOrNull() as String?
                                    BigInteger::class -> value.toBigIntegerOrNull() as String?
                                    Char::class -> value.firstOrNull() as String?
                                    String::class -> value
                                    Boolean::class -> value.toBooleanStrictOrNull() as String?
                                    else -> null
                                }
                            } else if (element !is JsonNull) GimLogger.warn(
                                ErrorMessages.format(
                                    "Json parse expected: ", String::class.java,
                                    element
                                )
                            )
                        }
                        var valueJson: JsonArray? = null
                        val jsonObject1 = jsonElement.getAsJsonObject()
                        if (jsonObject1.has("value")) {
                            val element = jsonObject1.get("value")
                            if (element is JsonPrimitive) {
                                val value = element.getAsString()
                                val targetType: KClass<*> = JsonArray::class
                                // A primitive value converts to null, which skips the whole entry
                                // even when its key was read.
                                valueJson = when (targetType) {
                                    Byte::class -> value.toByteOrNull() as JsonArray?
                                    Short::class -> value.toShortOrNull() as JsonArray?
                                    Int::class -> value.toIntOrNull() as JsonArray?
                                    Long::class -> value.toLongOrNull() as JsonArray?
                                    Float::class -> value.toFloatOrNull() as JsonArray?
                                    Double::class -> value.toDoubleOrNull() as JsonArray?
                                    BigDecimal::class -> value.toBigDecimalOrNull() as JsonArray?
                                    BigInteger::class -> value.toBigIntegerOrNull() as JsonArray?
                                    Char::class -> value.firstOrNull() as JsonArray?
                                    String::class -> value as JsonArray?
                                    Boolean::class -> value.toBooleanStrictOrNull() as JsonArray?
                                    else -> null
                                }
                            } else if (element is JsonArray) {
                                valueJson = element
                            } else if (element !is JsonNull) GimLogger.warn(
                                ErrorMessages.format(
                                    "Json parse expected: ", JsonArray::class.java,
                                    element
                                )
                            )
                        }
                        // values are only read once the key is known
                        if (key != null && valueJson != null) {
                            // Entries need both a key and an array value. For example,
                            // [{"key":"k","value":["x","y"]}, {"key":"z"}] yields only
                            // MetaArray("k", ["x","y"]), because the second entry has no value.
                            val valueList = ArrayList<String>()
                            for (element1 in valueJson) {
                                val strValue: String? = element1.getAsString()
                                // Elements whose string form comes back null are left out, so the
                                // value list can be shorter than the JSON array.
                                if (strValue != null) {
                                    valueList.add(strValue)
                                }
                            }
                            sortedList.add(MetaArray(key, valueList))
                        }
                    }
                    // Entries keep the order of the sorted_metaarray array, with skipped entries
                    // simply missing.
                    list.addAll(sortedList)
                }
            }
            // Reached after the sorted branch, or with an empty list when neither metaarray nor
            // sorted_metaarray produced entries.
            return list
        }
        /**
         * The auto-resend set (ERROR_CODES) and the resendable set (EXTENDED_ERROR_CODES) that
         * shouldAutoResend and isResendable test.
         */
        val LEGACY_VERSIONS: Set<Int> = ERROR_CODES

        val CURRENT_VERSIONS: Set<Int> = EXTENDED_ERROR_CODES
    }
}

/**
 * Reads [key] as [T]. Primitive values are converted from their string form; a value of another
 * kind that is not JSON null is logged and yields null.
 */
private inline fun <reified T : Any> JsonObject.getAsOrNull(key: String): T? {
    // An absent key returns null without logging, so optional fields stay quiet.
    if (!has(key)) return null
    val element = get(key)
    if (element is JsonPrimitive) {
        // Every primitive is read through its string form; for example, a JSON number 42 read as
        // String gives "42", while true read as Int gives null from toIntOrNull.
        val value = element.asString
        return when (T::class) {
            Byte::class -> value.toByteOrNull() as T?
            Short::class -> value.toShortOrNull() as T?
            Int::class -> value.toIntOrNull() as T?
            Long::class -> value.toLongOrNull() as T?
            Float::class -> value.toFloatOrNull() as T?
            Double::class -> value.toDoubleOrNull() as T?
            BigDecimal::class -> value.toBigDecimalOrNull() as T?
            BigInteger::class -> value.toBigIntegerOrNull() as T?
            Char::class -> value.singleOrNull() as T?
            String::class -> value as T?
            Boolean::class -> value.toBooleanStrictOrNull() as T?
            else -> null
        }
    }
    // A non-primitive element that already has the requested type, such as the JsonObject under
    // "user", is returned as it is.
    if (element is T) return element
    // JSON null yields null silently, and any other mismatch, such as an array where a JsonObject
    // was expected, is logged before null is returned.
    if (!element.isJsonNull) {
        GimLogger.warn(ErrorMessages.format("Json parse expected: ", T::class.java, element))
    }
    return null
}
