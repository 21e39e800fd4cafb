/*
 * Which member filter a group channel list query applies to its list values; `key` is the
 * parameter the filter is sent under.
 */
package app.message3

enum class ChannelListType(val key: String) {
    ALL(""),
    MEMBERS_INCLUDE_IN("members_include_in"),
    MEMBERS_EXACTLY_IN("members_exactly_in"),
    MEMBERS_NICKNAME_CONTAINS("members_nickname_contains"),
    MEMBERS_NICKNAME_STARTS_WITH("members_nickname_startswith"),
    MEMBERS_NICKNAME_EXACT_MATCH("members_nickname")
}

typealias MemberQueryType = ChannelListType
