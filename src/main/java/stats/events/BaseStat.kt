/*
 * Base of the stats that StatsBuffer collects: the stat's kind and the time it was made, and its
 * JSON form.
 */
package stats.events

import com.google.gson.JsonObject

abstract class BaseStat(val kind: StatType) {
    val timestamp: Long = System.currentTimeMillis()

    abstract fun toJson(): JsonObject
}
