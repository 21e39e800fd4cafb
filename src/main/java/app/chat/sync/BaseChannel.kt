/*
 * Turns a channel's JSON snapshot into fields, keeps a per-key timestamped metadata cache and a
 * synced changelog timestamp that only moves forward, builds and dispatches outgoing user
 * messages, and writes the channel back to JSON. The init block reads every field through
 * getAsOrNull, then feeds metadata to putMetaData and pinned data to updatePinnedMessages.
 * sendMessage either copies a parent message or builds a new pending one, hands it to the callback
 * at once, and then either posts a task when there is no current user or sends a "MESG" command.
 * toJsonString mirrors init, turning millisecond creation time back into seconds. Equality and
 * hashing depend only on the channel URL.
 */
package app.chat.sync

import app.cache.MetaDataCache
import app.chat.CallbackDispatcher
import app.connection.CommandDispatcher
import app.concurrent.TimestampedValue
import app.connection.getCurrentUser
import app.listener.MessageResultListener
import app.json.addArrayIfNotNull
import app.json.addIfNotNull
import app.logging.SdkLogger
import app.message.ClientSupport
import app.message2.Audience
import app.message2.BaseMessage2
import app.message2.MessageBody
import app.message2.PushNotificationDeliveryOption
import app.message2.SendState
import app.message3.UserMessageCreateParams
import app.poll.codec.MessageCodec
import app.command.CommandRequest
import app.state.ChangelogTimestamp
import app.task.PostedTask
import app.concurrent.TaskRunner
import app.upload.UploadTask
import app.user.Sender
import app.util.HashUtil
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.math.BigDecimal
import java.math.BigInteger

/**
 * Reads [key] as [T]. Primitive values are converted from their string form,
 * a value of another type is logged and yields `null`.
 */
private inline fun <reified T : Any> JsonObject.getAsOrNull(key: String): T? {
    // A missing key yields null without logging, and a JsonNull value also yields null silently
    // because the warning skips it.
    if (!has(key)) return null
    val element = get(key)
    return if (element is JsonPrimitive) {
        // Every primitive is converted from its string form, so both the JSON number 42 and the
        // string "42" read as Int 42, while "abc" gives null instead of throwing.
        val value = element.asString
        // Boolean uses strict parsing, so only "true" or "false" are accepted, and Char needs
        // exactly one character. A type not in this list, such as JsonObject requested for a
        // primitive, returns null without a warning.
        when (T::class) {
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
    } else if (element is T) {
        // A non-primitive element that already has the requested type, such as a JsonObject or
        // JsonArray, is returned as it is.
        element
    } else {
        if (element !is JsonNull) {
            // This is reached for a structural mismatch, for example an array where an object was
            // requested.
            SdkLogger.warn("Json parse expected: ${T::class.java.simpleName}, actual: $element")
        }
        null
    }
}

/**
 * Subclasses must supply myRole. Parsing happens in init, so a malformed snapshot produces
 * defaults rather than failing, except when el is not an object.
 */
public abstract class BaseChannel constructor(
    public val channelType: ChannelType,
    el: JsonElement,
) {

    /**
     * The [URL][url] type identifies the unique location of the channel.
     *
     * @return String The URL of the channel
     */
    var url: String = ""
        private set

    /**
     * The [String] type name of the channel
     */
    var name: String = ""
        private set

    /**
     * The [String] type URL of the cover image of the channel.
     *
     * @return String The URL of the cover image
     */
    private var coverUrl: String = ""

    /**
     * The [String] type data of the channel.
     *
     * @return String The data of the channel
     */
    private var data: String = ""

    /**
     * Last synced changelog timestamp
     */
    private val changelogTimestamp = ChangelogTimestamp(5)

    /**
     * Holds TimestampedValue entries per key. Entries flagged as removed stay in the map, so they
     * still count for timestamps even though readers skip them.
     */
    private val metaDataCache = MetaDataCache()

    /**
     * Read by sendMessage to add a role to the sender JSON and to mark the message as sent by an
     * operator.
     */
    public abstract val myRole: Role

    /**
     * The [List] type message IDs of pinned messages in this channel
     *
     * @return List The IDs of the pinned messages
     */
    protected var pinnedMessageIds: List<Long> = emptyList()

    public var latestPinnedMessage: BaseMessage2? = null
        internal set

    /**
     * Stored in milliseconds: init multiplies the seconds value from JSON by 1000.
     */
    public val createdAt: Long

    /**
     * The [Long] type timestamp of when the channel was created
     *
     * @return Long The creation time in milliseconds.
     */
    public val createdAt2: Long
        get() = createdAt

    /**
     * The [Boolean] type status of channel if this is freeze
     *
     * @return Boolean `true` if it is freezed channel, `false` otherwise.
     */
    public val isFrozen: Boolean get() = isFrozen2

    /**
     * Exposed as a plain field to Java callers, and isFrozen reads it.
     */
    @JvmField
    protected var isFrozen2 = false

    /**
     * The [Boolean] which describe this channel is ephemeral.
     * @return True if channel is ephemeral.
     */
    public val isEphemeral: Boolean

    /**
     * Declaration order matters here: changelogTimestamp and metaDataCache are initialised before
     * this block runs, and url must be set before updatePinnedMessages, which passes it to
     * createMessage.
     */
    init {
        val u = el.asJsonObject
        url = u.getAsOrNull<String>("channel_url") ?: ""
        name = u.getAsOrNull<String>("name") ?: ""
        // For example, created_at 1500 becomes 1500000; a missing or unparsable value gives 0.
        createdAt = (u.getAsOrNull<Long>("created_at") ?: 0L) * 1000

        coverUrl = u.getAsOrNull<String>("cover_url") ?: ""
        data = u.getAsOrNull<String>("data") ?: ""
        isFrozen2 = u.getAsOrNull<Boolean>("freeze") ?: false
        isEphemeral = u.getAsOrNull<Boolean>("is_ephemeral") ?: false

        u.getAsOrNull<Long>("last_synced_changelog_ts")?.let { syncedTs ->
            synchronized(changelogTimestamp.lock) {
                // The stored value only rises, so a snapshot with an older synced timestamp never
                // moves it back.
                if (changelogTimestamp.value < syncedTs) {
                    changelogTimestamp.value = syncedTs
                }
            }
        }

        // Each metadata value is read with asString, so it must be a primitive. All entries share
        // the snapshot's top-level "ts", which defaults to 0.
        u.getAsOrNull<JsonObject>("metadata")?.let { metadata ->
            val metaDataMap = metadata.entrySet().associateBy({ it.key }, { it.value.asString })
            val ts = u.getAsOrNull<Long>("ts") ?: 0L
            putMetaData(metaDataMap, ts)
        }

        updatePinnedMessages(u)
    }

    public fun sendMessage(
        params: UserMessageCreateParams,
        parent: MessageBody? = null,
        handler: MessageResultListener? = null,
    ): MessageBody {
        val channelUrl = url
        var userMessage: MessageBody? = null
        // Resend path: the parent is copied, marked PENDING and given a fresh local creation time.
        // If the copy is not a MessageBody, the code falls through and builds a new message.
        if (parent != null) {
            userMessage = ClientSupport.copyMessage(parent) as? MessageBody
            userMessage?.apply {
                sendingStatus = SendState.PENDING
                createdAt = System.currentTimeMillis()
            }
        }
        if (userMessage == null) {
            val currentUser = getCurrentUser()
            val role = myRole
            // The sender is null when no user is logged in.
            val sender = if (currentUser != null) {
                val userJson = currentUser.toJson()
                if (role != null) userJson.addProperty("role", role.value)
                Sender(userJson)
            } else null
            val isOperator = myRole == Role.OPERATOR
            val metaArrays = ClientSupport.joinStrings(params.metaArrays)
            userMessage = ClientSupport.buildMessageData(
                CommandRequest.newRequestId(),
                params.getParentMessageId(),
                sender,
                channelUrl,
                channelType,
                params.getData(),
                params.getCustomType(),
                System.currentTimeMillis(),
                params.getMentionType(),
                params.mentionedUserIds,
                metaArrays,
                isOperator,
            ).apply {
                addProperty("message", params.getMessage())
                add(
                    "translations",
                    JsonObject().apply {
                        // Each requested target language is seeded with an empty string, so the
                        // translations object lists exactly those languages.
                        params.getTranslationTargetLanguages()?.forEach { addProperty(it, "") }
                    }
                )
                addIfNotNull("og_tag", null)
                addIfNotNull("plugins", null)
            }.let { MessageBody(it) }
            // These fields are copied from params onto the local message so it carries the same
            // options as the request.
            userMessage.appleCriticalAlertOptions = params.getAppleCriticalAlertOptions()
            userMessage.autoResendRegistered = false
            userMessage.isReplyToChannel = params.isReplyToChannel()
            userMessage.mentionedMessageTemplate = params.getMentionedMessageTemplate()
            userMessage.sendingStatus = SendState.PENDING
            userMessage.params = params
        }
        // The callback wraps the handler. It is invoked immediately with the pending message, and
        // it is also passed to the posted task or the send completion below.
        val callback: (MessageBody) -> Unit = UploadTask<MessageBody>(channelType, handler, 2)
        callback(userMessage)
        // With no logged-in user, no command is sent; the message and callback are handed to
        // TaskRunner instead.
        if (getCurrentUser() == null) {
            TaskRunner.run(PostedTask(18, userMessage, callback))
        } else {
            // An ack handler that receives this channel and the message is attached only when
            // params ask for a channel update.
            val ackHandler = if (params.isUseFallbackApi()) {
                CallbackDispatcher(2, this, userMessage)
            } else null
            val requestId = userMessage.requestId
            val parentMessageId = params.getParentMessageId()
            val messageText = params.getMessage()
            val messageData = params.getData()
            val customType = params.getCustomType()
            val mentionType = params.getMentionType()
            val mentionedMessageTemplate = params.getMentionedMessageTemplate()
            val mentionedUserIds = params.mentionedUserIds
            val pushOption = params.getPushNotificationDeliveryOption()
            val metaArrays = params.metaArrays
            val targetLanguages = params.getTranslationTargetLanguages()
            val alertOptions = params.getAppleCriticalAlertOptions()
            val replyToChannel = params.isReplyToChannel()
            val pinMessage = params.isPinnedMessage()
            val pollId = params.getPollId()
            val body = JsonObject().apply {
                // A positive parent id sets both root and parent to the same value. Zero or a
                // negative id omits both, which sends a top-level message.
                if (parentMessageId > 0) {
                    addProperty(
                        "root_message_id",
                        parentMessageId
                    )
                    addProperty(
                        "parent_message_id",
                        parentMessageId
                    )
                }
                addProperty("channel_url", channelUrl)
                addProperty("message", messageText)
                // og_urls is sent only when the text is not blank and MessageCodec finds at least
                // one URL in it.
                if (!messageText.isNullOrBlank()) {
                    val urls = MessageCodec.extractUrls(messageText)
                    if (urls.isNotEmpty()) {
                        addArrayIfNotNull("og_urls", urls)
                    }
                }
                addProperty("data", messageData)
                addProperty("custom_type", customType)
                addIfNotNull("mention_type", mentionType?.value)
                addIfNotNull("mentioned_message_template", mentionedMessageTemplate)
                // Mentioned user ids are sent only for the USERS audience; other mention types
                // send only mention_type.
                if (mentionType === Audience.USERS) {
                    addArrayIfNotNull("mentioned_user_ids", mentionedUserIds)
                }
                // Only SUPPRESS is written; any other delivery option leaves push_option out of
                // the body.
                if (PushNotificationDeliveryOption.SUPPRESS == pushOption) {
                    addProperty(
                        "push_option",
                        "suppress"
                    )
                }
                if (!metaArrays.isNullOrEmpty()) {
                    add(
                        "metaarray",
                        JsonArray().apply {
                            metaArrays.forEach {
                                add(it.toJson())
                            }
                        }
                    )
                }
                addArrayIfNotNull("target_langs", targetLanguages)
                alertOptions?.let {
                    add(
                        "apple_critical_alert_options",
                        it.toJson()
                    )
                }

                // Both flags are added only when true, so false values never appear in the body.
                if (replyToChannel) {
                    addIfNotNull(
                        "reply_to_channel",
                        true
                    )
                }
                if (pinMessage) {
                    addIfNotNull(
                        "pin_message",
                        true
                    )
                }
                addIfNotNull("poll_id", pollId)
            }
            // The completion dispatcher receives the same callback and message, linking the server
            // response to the pending message.
            CommandDispatcher.instance.send(
                CommandRequest("MESG", body, requestId, ackHandler),
                true,
                CallbackDispatcher(1, callback, userMessage)
            )
        }
        // Returns the pending message right away, before any server acknowledgement.
        return userMessage
    }

    /**
     * Skips entries marked removed and entries with null values. LinkedHashMap keeps the cache's
     * iteration order.
     */
    public fun getCachedMetaData(): LinkedHashMap<String, String> {
        val data = LinkedHashMap<String, String>()
        metaDataCache.cache.forEach { (key, entry) ->
            if (!entry.removed) {
                (entry.value as String?)?.let { data[key] = it }
            }
        }
        return data
    }

    public val url2: String get() = url

    public val channelUrl: String get() = url

    /**
     * Group channels that are ephemeral are not counted as persistent.
     */
    public fun isPersistentGroup(): Boolean {
        return channelType === ChannelType.GROUP && !isEphemeral
    }

    /**
     * Serializes this channel into a [JsonObject].
     */
    public open fun toJsonString(): JsonObject = JsonObject().apply {
        addProperty("channel_url", url)
        addProperty("name", name)
        // Reverses init: 1500000 ms is written as 1500. Any sub-second part is dropped by integer
        // division.
        addProperty("created_at", createdAt / 1000)
        addProperty("cover_url", coverUrl)
        addProperty("data", data)
        addProperty("freeze", isFrozen2)
        addProperty("is_ephemeral", isEphemeral)
        val timestamp = changelogTimestamp
        val syncedTs = synchronized(timestamp.lock) { timestamp.value }
        // last_synced_changelog_ts is omitted while it is 0 or less, so it stays absent across a
        // round trip when it was never set.
        if (syncedTs > 0) {
            addProperty("last_synced_changelog_ts", synchronized(timestamp.lock) { timestamp.value })
        }
        // Both metadata and ts are written only when at least one live entry exists.
        getCachedMetaData().takeIf {
            it.isNotEmpty()
        }?.also {
            add(
                "metadata",
                JsonObject().apply {
                    for ((key, value) in it) addProperty(
                        key,
                        value
                    )
                }
            )
            // newest update time over all cached entries, removed ones included
            val maxTs = metaDataCache.cache.values.maxOfOrNull { entry -> entry.updatedAt }
            addProperty("ts", maxTs ?: 0L)
        }
        if (pinnedMessageIds.isNotEmpty()) {
            add(
                "pinned_message_ids",
                JsonArray().apply {
                    pinnedMessageIds.forEach { add(JsonPrimitive(it)) }
                }
            )
        }
        latestPinnedMessage?.let {
            add("latest_pinned_message", it.toJson())
        }
    }

    /**
     * Last writer wins per key, compared by timestamp. If a key is stored at ts 10, an update at
     * ts 10 is ignored, while one at ts 11 replaces it and clears the removed flag. Keys not in
     * the map are left untouched.
     */
    public fun putMetaData(metaDataMap: Map<String, String>, ts: Long) {
        val cache = metaDataCache.cache
        val oldValues = mutableMapOf<String, String?>()
        metaDataMap.forEach { (key, value) ->
            val oldValue = cache[key]?.takeIf { !it.removed }?.value as String?
            val oldEntry = cache[key]
            // keep entries that are at least as new as the incoming ones
            if (oldEntry != null && oldEntry.updatedAt >= ts) return@forEach
            cache[key] = TimestampedValue(value, ts, false)
            if (oldEntry == null || !oldEntry.removed) {
                if (oldEntry?.value == value) return@forEach
            }
            oldValues[key] = oldValue
        }
    }

    /**
     * Hashes only the URL, which keeps it consistent with equals.
     */
    final override fun hashCode(): Int = HashUtil.hash(url)

    final override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Comparing javaClass means two different subclasses with the same URL are never equal.
        if (javaClass != other?.javaClass) return false

        other as BaseChannel

        if (url != other.url) return false

        return true
    }

    /**
     * Runs from init and can be called again later. A snapshot without latest_pinned_message sets
     * it to null, and missing ids reset the list to empty. Each id is read with asLong, so the
     * elements must be numeric.
     */
    public fun updatePinnedMessages(u: JsonObject) {
        latestPinnedMessage = u.getAsOrNull<JsonObject>("latest_pinned_message")?.let {
            ClientSupport.createMessageFromElement(it, url, channelType)
        }

        pinnedMessageIds = u.getAsOrNull<JsonArray>("pinned_message_ids")?.map { it.asLong } ?: emptyList()
    }

    /**
     * Includes only live metadata, because it goes through getCachedMetaData.
     */
    override fun toString(): String {
        return "BaseChannel(" +
                "channelType=$channelType, " +
                "url='$url', " +
                "name='$name', " +
                "coverUrl='$coverUrl', " +
                "createdAt=${createdAt}, " +
                "data='$data', " +
                "isFrozen=$isFrozen2, " +
                "isEphemeral=$isEphemeral, " +
                "pinnedMessageIds=$pinnedMessageIds, " +
                "lastPinnedMessage=$latestPinnedMessage, " +
                "cachedMetaData=${getCachedMetaData()}" +
       ")"
    }

    public companion object
}
