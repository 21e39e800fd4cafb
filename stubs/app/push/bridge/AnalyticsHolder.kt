/* Stand-in for the Facebook SDK's current analytics holder (a static slot). */
package app.push.bridge

class AnalyticsHolder {
    companion object {
        @JvmStatic
        var current: AnalyticsHolder? = null
    }
}
