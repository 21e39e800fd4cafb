/*
 * The delayed flush that StatsBuffer.sendStats schedules: it clears the flushing flag and sends
 * the queued stats.
 */
package timers

import stats.events.StatsBuffer
import java.util.TimerTask

class FlushTask(val buffer: StatsBuffer, val kind: Int) : TimerTask() {
    override fun run() {
        buffer.isFlushing.set(false)
        buffer.sendStats(0)
    }
}
