/* Periodic upkeep of cached channel state: drops entries that are too old. */
package app.concurrent

interface ScheduledWork {
    fun evictStaleEntries()
}
