/*
 * A group channel: BaseChannel's fields plus its members, last message, unread count, custom type,
 * distinct flag and the current user's role, read from the channel JSON and written back by
 * toJsonString. typingUsers maps a typing user's id to (the time the typing started, the user).
 */
package app.chat.sync

import app.message.ClientSupport
import app.message2.BaseMessage2
import app.user.ChannelMember
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject

class GroupChannel(el: JsonElement) : BaseChannel(ChannelType.GROUP, el) {
    val members: List<ChannelMember>
    var lastMessage: BaseMessage2?
    var unreadMessageCount: Int
    val customType: String
    val isDistinct: Boolean
    val isSuper: Boolean
    val isBroadcast: Boolean
    val isPublic: Boolean
    val memberCount: Int
    val myMemberState: String
    override var myRole: Role
    val typingUsers: MutableMap<String, Pair<Long, Any?>> = LinkedHashMap()
    val lock = Any()

    init {
        val json = el.asJsonObject
        members = json.get("members")?.takeIf { it.isJsonArray }?.asJsonArray
            ?.filter { it.isJsonObject }?.map { ChannelMember(it.asJsonObject) } ?: emptyList()
        lastMessage = json.get("last_message")?.takeIf { it.isJsonObject }
            ?.let { ClientSupport.createMessageFromElement(it, url, ChannelType.GROUP) }
        unreadMessageCount = json.text("unread_message_count")?.toIntOrNull() ?: 0
        customType = json.text("custom_type") ?: ""
        isDistinct = json.text("is_distinct") == "true"
        myRole = Role.fromString(json.text("my_role"))
        isSuper = json.text("is_super") == "true"
        isBroadcast = json.text("is_broadcast") == "true"
        isPublic = json.text("is_public") == "true"
        memberCount = json.text("member_count")?.toIntOrNull() ?: members.size
        myMemberState = json.text("member_state") ?: ""
    }

    /** When each member last read the channel (the ts of their read ack), by user id. */
    val readStatus: MutableMap<String, Long> = java.util.concurrent.ConcurrentHashMap()

    fun updateReadStatus(userId: String, ts: Long) {
        readStatus[userId] = ts
    }

    /** Forgets what only this device knew (the unread count and typing users) before a resync. */
    fun resetLocalState() {
        unreadMessageCount = 0
        synchronized(lock) { typingUsers.clear() }
    }

    override fun toJsonString(): JsonObject = super.toJsonString().apply {
        addProperty("channel_type", channelType.value)
        add("members", JsonArray().also { array -> members.forEach { array.add(it.toJson()) } })
        lastMessage?.let { add("last_message", it.toJson()) }
        addProperty("unread_message_count", unreadMessageCount)
        addProperty("custom_type", customType)
        addProperty("is_distinct", isDistinct)
        addProperty("is_super", isSuper)
        addProperty("is_broadcast", isBroadcast)
        addProperty("is_public", isPublic)
        addProperty("member_count", memberCount)
        addProperty("member_state", myMemberState)
        addProperty("my_role", myRole.value)
    }
}

/* An open channel; the channels the user has entered are kept by URL. */
class OpenChannel(el: JsonElement) : BaseChannel(ChannelType.OPEN, el) {
    override val myRole: Role = Role.fromString(el.asJsonObject.text("my_role"))

    override fun toJsonString(): JsonObject = super.toJsonString().apply {
        addProperty("channel_type", channelType.value)
        addProperty("my_role", myRole.value)
    }

    companion object {
        /** Entered open channels by URL. */
        @JvmField
        val channelsByUrl: MutableMap<String, OpenChannel> = java.util.concurrent.ConcurrentHashMap()

        @JvmField
        val cachedChannels: MutableMap<String, OpenChannel> = channelsByUrl

        /** A shared marker object that the enter path reads. */
        @JvmField
        val SEPARATOR_HOLDER = Any()
    }
}

private fun JsonObject.text(key: String): String? = get(key)?.takeIf { it.isJsonPrimitive }?.asString
