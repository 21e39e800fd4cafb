/*
 * Reads a poll option (poll_id, id, text, voters, created_by, created_at, vote_count, updated_at,
 * ts) as FlutterAuthUtils.parsePollFromJson does: missing numbers give -1, missing text a
 * placeholder, voters only the object entries.
 */
package app.auth.util

import app.poll.PollData
import app.user.ChatUser
import com.google.gson.JsonObject

fun JsonObject.parsePollFromJson(): PollData {
    fun text(key: String): String? = get(key)?.takeIf { it.isJsonPrimitive }?.asString
    fun number(key: String): Long = text(key)?.toLongOrNull() ?: -1L
    val voters = get("voters")?.takeIf { it.isJsonArray }?.asJsonArray
        ?.filter { it.isJsonObject }?.map { ChatUser(it.asJsonObject) } ?: listOf()
    return PollData(
        number("poll_id"),
        number("id"),
        text("text") ?: "POLL_OPTION_DEFAULT_TEXT",
        voters,
        text("created_by"),
        number("created_at"),
        number("vote_count"),
        number("updated_at"),
        number("ts")
    )
}
