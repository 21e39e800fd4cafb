/*
 * A chat user read from its JSON object (user_id, or guest_id as a fallback; nickname,
 * profile_url, is_active), written back with toJson. Sender adds the role the user holds in a
 * channel, as a message sender; ChannelMember adds the blocking flags and member state.
 */
package app.user

import app.cache.AppPrefs
import app.chat.sync.Role
import com.google.gson.JsonObject

open class ChatUser(json: JsonObject) {
    val userId: String = json.string("user_id") ?: json.string("guest_id") ?: ""
    var nickname: String = json.string("nickname") ?: ""
    var profileUrl: String = json.string("profile_url") ?: ""
    val profile: String get() = profileUrl
    var isActive: Boolean = json.get("is_active")?.takeIf { it.isJsonPrimitive }?.asBoolean ?: true

    open fun toJson(): JsonObject = JsonObject().apply {
        addProperty("user_id", userId)
        addProperty("nickname", nickname)
        addProperty("profile_url", profileUrl)
        addProperty("is_active", isActive)
    }

    override fun equals(other: Any?): Boolean =
        other != null && other.javaClass == javaClass && userId == (other as ChatUser).userId

    override fun hashCode(): Int = userId.hashCode()

    override fun toString(): String = "${javaClass.simpleName}(userId='$userId', nickname='$nickname')"

    companion object {
        /** Keeps the current user's JSON under KEY_CURRENT_USER, where a later connect reads it back. */
        @JvmStatic
        fun saveUserJson(json: JsonObject) {
            AppPrefs.putString("KEY_CURRENT_USER", json.toString())
        }
    }
}

class Sender(json: JsonObject) : ChatUser(json) {
    val role: Role = Role.fromString(json.string("role"))

    override fun toJson(): JsonObject = super.toJson().apply { addProperty("role", role.value) }
}

class ChannelMember(json: JsonObject) : ChatUser(json) {
    val role: Role = Role.fromString(json.string("role"))
    val state: String = json.string("state") ?: ""
    var isBlockingMe: Boolean = json.get("is_blocking_me")?.takeIf { it.isJsonPrimitive }?.asBoolean ?: false
    var isBlockedByMe: Boolean = json.get("is_blocked_by_me")?.takeIf { it.isJsonPrimitive }?.asBoolean ?: false

    override fun toJson(): JsonObject = super.toJson().apply {
        addProperty("role", role.value)
        addProperty("state", state)
        addProperty("is_blocking_me", isBlockingMe)
        addProperty("is_blocked_by_me", isBlockedByMe)
    }
}

internal fun JsonObject.string(key: String): String? = get(key)?.takeIf { it.isJsonPrimitive }?.asString
