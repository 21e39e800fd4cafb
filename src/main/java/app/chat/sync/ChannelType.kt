/* The kind of a channel, by its channel_type text. */
package app.chat.sync

enum class ChannelType(val value: String) {
    OPEN("open"),
    GROUP("group");

    companion object {
        /** Unknown or missing text gives OPEN. */
        @JvmStatic
        fun fromString(value: String?): ChannelType =
            values().firstOrNull { it.value.equals(value, ignoreCase = true) } ?: OPEN
    }
}

/* The current user's role in a channel. */
enum class Role(val value: String) {
    NONE("none"),
    OPERATOR("operator");

    companion object {
        @JvmStatic
        fun fromString(value: String?): Role =
            values().firstOrNull { it.value.equals(value, ignoreCase = true) } ?: NONE
    }
}
