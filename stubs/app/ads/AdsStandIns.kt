/* Stand-ins for an ads SDK's tracker (app.ads.AdsTracker: its status reporter) and sending status (SendingStatus), as app.dispatch3.Reaction.onAdsParamsFetched uses them. */
package app.ads

enum class SendingStatus { GAID_FETCH_WAIT_LOCK }

class AdsTracker {
    class Reporter {
        @JvmField var status: SendingStatus? = null
        @JvmField val lines: MutableList<String> = ArrayList()

        fun updateStatus(status: SendingStatus) {
            this.status = status
        }

        fun log(line: String) {
            lines.add(line)
        }
    }

    @JvmField val reporter = Reporter()
}
