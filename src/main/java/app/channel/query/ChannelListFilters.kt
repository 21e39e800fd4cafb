/*
 * The options of a group channel list query (GroupChannelListQueryParams) and the wire value each
 * one is sent as. GroupChannelListQuery and the channel sync name some of them differently; the
 * typealiases below give those names.
 */
package app.channel.query

/** Sort order of a channel list; `value` is the query's "order" parameter. */
enum class ChannelOrder(val value: String) {
    LATEST_LAST_MESSAGE("latest_last_message"),
    CHRONOLOGICAL("chronological"),
    CHANNEL_NAME_ALPHABETICAL("channel_name_alphabetical"),
    METADATA_VALUE_ALPHABETICAL("metadata_value_alphabetical")
}

/** How the member ids of an include filter combine ("query_type"). */
enum class ChannelFilterOperator(val value: String) { AND("AND"), OR("OR") }

enum class ChannelMemberStateFilter(val value: String) { ALL("all"), JOINED_ONLY("joined_only"), INVITED_ONLY("invited_only") }

/** "hidden_mode" of the query. */
enum class ChannelHiddenFilter(val value: String) { ALL("all"), UNHIDDEN("unhidden_only"), HIDDEN("hidden_only") }

enum class ChannelUnreadFilter(val value: String) { ALL("all"), UNREAD_MESSAGE("unread_message") }

/** "public_mode" of the query. */
enum class ChannelPublicFilter(val value: String) { ALL("all"), PUBLIC("public"), PRIVATE("private") }

typealias GroupChannelListOrder = ChannelOrder
typealias ChannelSyncOrder = ChannelOrder
typealias MyMemberStateFilter = ChannelMemberStateFilter
typealias PublicChannelFilter = ChannelPublicFilter

