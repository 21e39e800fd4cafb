/*
 * The parts of a message read from its JSON: thread info (most_replies, last_replied_at,
 * updated_at, reply_count), a reaction (key, updated_at, user_ids) and the og:image of a link
 * preview (url, secure_url, type, width, height, alt).
 */
package app.message2

import app.user.ChatUser
import com.google.gson.JsonObject

private fun JsonObject.str(key: String): String? = get(key)?.takeIf { it.isJsonPrimitive }?.asString
private fun JsonObject.long(key: String): Long = str(key)?.toLongOrNull() ?: 0L

class ThreadInfo() {
    var replies: List<ChatUser> = emptyList()
    var lastRepliedAt: Long = 0L
    var updatedAt: Long = 0L
    var replyCount: Int = 0

    constructor(json: JsonObject) : this() {
        replies = json.get("most_replies")?.takeIf { it.isJsonArray }?.asJsonArray
            ?.filter { it.isJsonObject }?.map { ChatUser(it.asJsonObject) } ?: emptyList()
        lastRepliedAt = json.long("last_replied_at")
        updatedAt = json.long("updated_at")
        replyCount = json.long("reply_count").toInt()
    }

    override fun equals(other: Any?): Boolean = other is ThreadInfo && replies == other.replies &&
        lastRepliedAt == other.lastRepliedAt && updatedAt == other.updatedAt && replyCount == other.replyCount

    override fun hashCode(): Int = java.util.Objects.hash(replies, lastRepliedAt, updatedAt, replyCount)

    override fun toString(): String =
        "ThreadInfo(replyCount=$replyCount, lastRepliedAt=$lastRepliedAt, updatedAt=$updatedAt, replies=$replies)"
}

class Reaction(json: JsonObject) {
    val key: String = json.str("key") ?: ""
    val updatedAt: Long = json.long("updated_at")
    val userIds: MutableList<String> = json.get("user_ids")?.takeIf { it.isJsonArray }?.asJsonArray
        ?.map { it.asString }?.toMutableList() ?: mutableListOf()

    override fun equals(other: Any?): Boolean =
        other is Reaction && key == other.key && updatedAt == other.updatedAt && userIds == other.userIds

    override fun hashCode(): Int = java.util.Objects.hash(key, updatedAt, userIds)

    override fun toString(): String = "Reaction(key='$key', updatedAt=$updatedAt, userIds=$userIds)"
}

data class OGImage(
    val url: String?,
    val secureUrl: String?,
    val type: String?,
    val width: Int,
    val height: Int,
    val alt: String?,
) {
    constructor(json: JsonObject) : this(
        json.str("url"), json.str("secure_url"), json.str("type"),
        json.long("width").toInt(), json.long("height").toInt(), json.str("alt"),
    )
}
