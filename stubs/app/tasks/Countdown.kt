/* Stand-in for a library countdown latch role (app.tasks.Countdown, ActionRunnable kind 0): remaining counts, finish() ends it, error holds an over-count. */
package app.tasks

class Countdown(@JvmField var remaining: Long) {
    @JvmField val lock = Any()
    @JvmField var finished = false
    @JvmField var error: Throwable? = null

    fun finish() {
        finished = true
    }
}
