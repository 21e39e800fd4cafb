/*
 * Names each chat REST path template as an enum constant; urlEncode prepares the values that go
 * into the %s slots, which the accessors leave unfilled.
 */
package chat.sdk

import java.net.URLEncoder

/** REST paths of the chat API, relative to the API host; %s slots are filled by the callers. */
enum class ApiEndpoint(private val path: String) {
    CHANNELTYPE_CHANNELURL_MESSAGES("/v3/%s_channels/%s/messages"),
    FILES_PRESIGNED("/v3/files/presigned"),
    FILES_UPLOADID_COMPLETE("/v3/files/%s/complete"),
    GROUPCHANNELS("/v3/group_channels"),
    GROUPCHANNELS_CHANNELURL("/v3/group_channels/%s"),
    OPENCHANNELS_CHANNELURL("/v3/open_channels/%s"),
    USERS_USERID("/v3/users/%s"),
    USERS_USERID_PUSH_REGISTER("/v3/users/%s/push/%s"),
    USERS_USERID_PUSH_UNREGISTER("/v3/users/%s/push/%s/%s"),
    USERS_USERID_MYGROUPCHANNELS("/v3/users/%s/my_group_channels"),
    USERS_USERID_MYGROUPCHANNELS_CHANGELOGS("/v3/users/%s/my_group_channels/changelogs");

    fun url(): String = path

    fun path(): String = path

    fun getUrl(encoded: Boolean): String = path

    companion object {
        /**
         * A null value encodes as an empty string, and "a b/c" becomes "a+b%2Fc", so a slash stays
         * inside one path segment.
         */
        @JvmStatic
        fun urlEncode(value: String?): String = URLEncoder.encode(value ?: "", "UTF-8")
    }
}
