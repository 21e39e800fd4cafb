/* Stand-ins for shared_preferences_android's Pigeon types: StringListLookupResultType (app.ping.LookupResultType) and SharedPreferencesPigeonOptions (app.ping.MentionType: file name, use DataStore). */
package app.ping

enum class LookupResultType(val raw: Int) {
    PLATFORM_ENCODED(0),
    JSON_ENCODED(1),
    UNEXPECTED_STRING(2)
}

data class MentionType(val name: String?, val enabled: Boolean)
