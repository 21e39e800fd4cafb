/*
 * The parts of a message read from its JSON: thread info (most_replies, last_replied_at,
 * updated_at, reply_count), a reaction (key, updated_at, user_ids) and the og:image of a link
 * preview (url, secure_url, type, width, height, alt); also one uploaded file of a multi-file message
 * (url, file_name, file_type, file_size).
 */
package app.message2

import android.os.Parcel
import android.os.Parcelable
import app.user.ChatUser
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/**
 * Gives a value only when the key holds a JSON primitive, as text: the number 12 becomes "12" and
 * true becomes "true". A missing key, a JSON null, an array or an object gives null.
 */
private fun JsonObject.str(key: String): String? = get(key)?.takeIf { it.isJsonPrimitive }?.asString
/**
 * A missing or non-integer value gives 0. For example, 1.5 is read as "1.5", toLongOrNull fails,
 * and the result is 0.
 */
private fun JsonObject.long(key: String): Long = str(key)?.toLongOrNull() ?: 0L

/**
 * The no-argument form starts with no replies and all counts and times at 0.
 */
class ThreadInfo() {
    var replies: List<ChatUser> = emptyList()
    var lastRepliedAt: Long = 0L
    var updatedAt: Long = 0L
    var replyCount: Int = 0

    constructor(json: JsonObject) : this() {
        // A missing or non-array most_replies gives an empty list; entries that are not objects
        // are skipped.
        replies = json.get("most_replies")?.takeIf { it.isJsonArray }?.asJsonArray
            ?.filter { it.isJsonObject }?.map { ChatUser(it.asJsonObject) } ?: emptyList()
        lastRepliedAt = json.long("last_replied_at")
        updatedAt = json.long("updated_at")
        // Read as a Long and then cut to Int, which keeps the low 32 bits of a value past
        // Int.MAX_VALUE.
        replyCount = json.long("reply_count").toInt()
    }

    /**
     * Value equality over all four fields; hashCode uses the same four, so equal instances hash
     * equally.
     */
    override fun equals(other: Any?): Boolean = other is ThreadInfo && replies == other.replies &&
        lastRepliedAt == other.lastRepliedAt && updatedAt == other.updatedAt && replyCount == other.replyCount

    override fun hashCode(): Int = java.util.Objects.hash(replies, lastRepliedAt, updatedAt, replyCount)

    override fun toString(): String =
        "ThreadInfo(replyCount=$replyCount, lastRepliedAt=$lastRepliedAt, updatedAt=$updatedAt, replies=$replies)"
}

class Reaction(json: JsonObject) {
    /**
     * A missing or non-primitive key becomes the empty string.
     */
    val key: String = json.str("key") ?: ""
    var updatedAt: Long = json.long("updated_at")
    /**
     * A missing or non-array user_ids gives an empty mutable list that can be changed later.
     */
    val userIds: MutableList<String> = json.get("user_ids")?.takeIf { it.isJsonArray }?.asJsonArray
        ?.map { it.asString }?.toMutableList() ?: mutableListOf()

    /** When each user's latest add or delete of this reaction happened. */
    val userUpdatedAts: MutableMap<String, Long> = java.util.concurrent.ConcurrentHashMap()

    /** The reaction a first ADD event creates: the event's key and user, at the event's time. */
    constructor(event: app.message.ReactionEvent) : this(JsonObject().apply {
        // Builds the same JSON shape the primary constructor reads, with one user in user_ids, so
        // both paths parse alike.
        addProperty("key", event.key)
        addProperty("updated_at", event.updatedAt)
        add("user_ids", com.google.gson.JsonArray().apply { add(event.userId) })
    }) {
        // The JSON form leaves this map empty; only the event form seeds it, with the adding user
        // at the event's time.
        userUpdatedAts[event.userId] = event.updatedAt
    }

    /**
     * userUpdatedAts is left out, so reactions with the same key, time and users are equal even
     * when their per-user times differ.
     */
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
    /**
     * Width and height go through long, so a missing or non-integer size becomes 0.
     */
    constructor(json: JsonObject) : this(
        json.str("url"), json.str("secure_url"), json.str("type"),
        json.long("width").toInt(), json.long("height").toInt(), json.str("alt"),
    )
}

/**
 * Keeps the source JSON; the fields below are read from it once, when the object is built.
 */
class UploadedFileInfo(private val json: JsonObject) : Parcelable {
    val url: String = json.get("url")?.takeIf { it.isJsonPrimitive }?.asString ?: ""
    val fileName: String = json.get("file_name")?.takeIf { it.isJsonPrimitive }?.asString ?: ""
    val fileType: String = json.get("file_type")?.takeIf { it.isJsonPrimitive }?.asString ?: ""
    /**
     * A file_size of "2048" or 2048 both give 2048; a missing or non-numeric size gives 0.
     */
    val fileSize: Long = json.get("file_size")?.takeIf { it.isJsonPrimitive }?.asString?.toLongOrNull() ?: 0L

    /**
     * Reads the JSON text that writeToParcel wrote; a null string parses as "{}", giving empty
     * strings and a size of 0.
     */
    constructor(parcel: Parcel) : this(JsonParser.parseString(parcel.readString() ?: "{}").asJsonObject)

    /**
     * A deep copy, so edits made by the caller do not reach the JSON this instance compares and
     * parcels.
     */
    fun toJson(): JsonObject = json.deepCopy()

    /**
     * Compares the whole stored JSON, so two files that differ only in keys not read into the
     * fields are still unequal.
     */
    override fun equals(other: Any?): Boolean = other is UploadedFileInfo && json == other.json

    override fun hashCode(): Int = json.hashCode()

    override fun describeContents(): Int = 0

    /**
     * Writes the whole JSON as one string, the single value the parcel constructor reads back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(json.toString())

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UploadedFileInfo> = UploadedFileInfoCreator()
    }
}
