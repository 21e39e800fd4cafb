/*
 * Holds the SDK's stats buffer, which connect creates on every full setup.
 */
package app.tracking

import stats.events.StatsBuffer

object EventTracker {
    @JvmField
    var buffer: StatsBuffer? = null
}
