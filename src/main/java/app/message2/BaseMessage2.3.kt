/*
 * Builds a chat message's shared state from a server JSON object. The secondary constructor reads
 * each field through getAsOrNull and tries alternate keys before falling back to empty strings,
 * zeros or false. Nested objects go to the types that parse them (OgMetaData, ChatUser, Reaction,
 * MentionedUser, ThreadInfo, AppleCriticalAlertOptions), while parent messages and payloads go to
 * MessageFactory and PayloadParser. getAsOrNull reads primitives from their string form, so a
 * number sent as a string still parses. Subclasses supply describe().
 */
package app.message2

import app.chat.sync.ChannelType
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import factory.MessageFactory
import logging.Logger
import parsing.PayloadParser
import payload.MessagePayload
import user.ChatUser
import user.MentionedUser
import util.ErrorMessages
import java.math.BigDecimal
import java.math.BigInteger

/**
 * A base class for the message classes.
 */
abstract class BaseMessage2 {
    /**
     * Every lateinit property is assigned in the JSON constructor, and reading one before it is
     * set throws UninitializedPropertyAccessException.
     */
    lateinit var requestId: String
    lateinit var channelUrl: String
    lateinit var channelType: ChannelType
    lateinit var customType: String
    lateinit var data: String
    /**
     * The constructor appends to these lists rather than replacing them, so a missing or non-array
     * key leaves them empty.
     */
    val ogMetaDataList: ArrayList<OgMetaData> = ArrayList()
    lateinit var mentionType: MentionType
    open lateinit var sendingStatus: SendingStatus
    val extraItems: ArrayList<Any?> = ArrayList()
    lateinit var mentionedUsers: List<MentionedUser>
    val reactionList: ArrayList<Reaction> = ArrayList()
    var messageId: Long = 0L
    var parentMessageId: Long = 0L
    var updatedAt: Long = 0L
    var isOperatorMessage: Boolean = false
    var isGlobalBlocked: Boolean = false
    var errorCode: Int = 0
    var isSilent: Boolean = false
    var forceUpdateLastMessage: Boolean = false
    var createdAt: Long = 0L
    var sender: ChatUser? = null
    var mentionedMessageTemplate: String? = null
    var threadInfo: ThreadInfo? = null
    var appleCriticalAlertOptions: AppleCriticalAlertOptions? = null
    var isReplyToChannel: Boolean = false
    var parentMessage: BaseMessage2? = null
    var autoResendRegistered: Boolean = false
    var extendedMessagePayload: MessagePayload? = null

    constructor(obj: JsonObject) : this() {
        val json = obj.asJsonObject
        channelUrl = json.getAsOrNull<String>("channel_url") ?: ""
        channelType = ChannelType.from(json.getAsOrNull<String>("channel_type"))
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
        ogMetaDataList.addAll(
            json.getAsOrNull<JsonArray>("og_tags")?.mapNotNull { element ->
                if (element is JsonObject) OgMetaData(element) else null
            } ?: emptyList()
        )
        isOperatorMessage = json.getAsOrNull<Boolean>("is_op_msg") ?: false
        isGlobalBlocked = json.getAsOrNull<Boolean>("is_global_block") ?: false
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
        sender = if (user != null) ChatUser(user) else null
        reactionList.addAll(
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
            val mentionedUserIds = ArrayList<String>()
            for (element in mentionedUserIdsArray) {
                if (element is JsonObject) {
                    mentionedUserIds.add(element.asString)
                }
            }
        }

        // Only object entries of mentioned_users become MentionedUser values, and a missing array
        // gives an empty list.
        mentionedUsers = json.getAsOrNull<JsonArray>("mentioned_users")?.mapNotNull { element ->
            if (element is JsonObject) MentionedUser(element.asJsonObject) else null
        } ?: emptyList()
        extraItems.addAll(parseExtraItems(json))

        val threadInfoJson = json.getAsOrNull<JsonObject>("thread_info")
        threadInfo = if (threadInfoJson != null) ThreadInfo(threadInfoJson) else null

        sendingStatus = MessageFactory.sendingStatusFrom(json.getAsOrNull<String>("request_state"))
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
            if (parentId > 0L && !missingId) {
                parentInfo.addProperty("message_id", parentId)
            }
            // When the parent info has no type, the factory receives
            // "UNKNOWN_PARENT_MESSAGE_TYPE".
            MessageFactory.createMessage(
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

    abstract fun describe(): String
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
        Logger.warn(ErrorMessages.typeMismatch("Json parse expected: ", T::class.java, element))
    }
    return null
}
