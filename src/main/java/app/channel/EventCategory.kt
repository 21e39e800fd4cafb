/*
 * The category ("cat") of a channel event (SYEV). A category the SDK does not know is
 * CATEGORY_NONE; its channel may have changed in ways the cached copy does not show, so it is
 * fetched from the API.
 */
package app.channel

enum class EventCategory(val code: Int, val shouldFetchFromApi: Boolean) {
    CATEGORY_NONE(0, true),

    /** A member left the channel (data: that user); the channel's members are read again. */
    MEMBER_LEFT(1, true),

    /** The channel's metadata changed (data: the created, updated and deleted keys). */
    METADATA_CHANGED(2, false);

    companion object {
        @JvmStatic
        fun fromCode(code: Int): EventCategory = values().firstOrNull { it.code == code } ?: CATEGORY_NONE
    }
}
