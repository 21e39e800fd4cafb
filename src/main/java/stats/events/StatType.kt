/*
 * Kinds of stat; value is the stat_type written into each stat's JSON.
 */
package stats.events

enum class StatType(val value: String) {
    API_RESULT("api_result"),
    WS_CONNECT("ws_connect")
}
