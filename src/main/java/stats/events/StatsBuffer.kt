/*
 * Buffers stat JSON in memory and in shared preferences, and routes each appended stat by state.
 * PENDING keeps the stat in persistedStats, ENABLED queues it in pendingStats for sending, and any
 * other state drops it. The constructor reloads earlier stored stats into persistedStats.
 * Switching to ENABLED replays persistedStats through enqueue, while switching to DISABLED empties
 * both lists and wipes the preferences. sendStats is synchronized and checks isFlushing, so at
 * most one flush is started at a time.
 */
package stats.events

import com.google.gson.JsonObject
import android.content.Context
import com.google.gson.JsonParser
import logging.SdkLogger
import java.util.ArrayList
import java.util.LinkedHashSet
import java.util.Timer
import java.util.concurrent.atomic.AtomicBoolean
import prefs.PreferencesHolder
import timers.FlushTask

class StatsBuffer(context: Context, val interval: Long) {
    companion object {
        private const val STATS_THRESHOLD = 100
        private const val STATS_REPORTING_SIZE = 10
        private const val STATS_BATCH_SIZE = 20
    }

    val storage = PreferencesHolder().apply {
        preferences = context.getSharedPreferences("com.gamania.gim.stats_preference", 0)
    }
    val isFlushing = AtomicBoolean(false)
    val pendingStats = ArrayList<JsonObject>()
    val timer = Timer()
    val persistedStats = ArrayList<JsonObject>()

    @JvmField
    var state = StatsState.PENDING

    init {
        // Restore stats stored by earlier sessions, skipping entries that fail to parse
        val storedData = ArrayList<JsonObject>()
        val stringSet = storage.preferences.getStringSet("PREFERENCE_KEY_STATS", null)
        // A missing key gives an empty set, so the first run starts with no persisted stats.
        for (s in if (stringSet != null) stringSet.toSet() else LinkedHashSet<String>()) {
            val json = try {
                JsonParser.parseString(s).asJsonObject
            } catch (e: Exception) {
                null
            }
            if (json != null) {
                storedData.add(json)
            }
        }
        persistedStats.addAll(storedData)
    }

    fun append(stat: BaseStat) {
        SdkLogger.verbose("append(stat: $stat) state: $state")
        when (state) {
            StatsState.PENDING -> {
                val json = stat.toJson()
                synchronized(persistedStats) {
                    persistedStats.add(json)
                }
                storage.save(json)
            }
            StatsState.ENABLED -> {
                enqueue(stat.toJson())
            }
            else -> {
                // No-op
            }
        }
    }

    fun enqueue(stat: JsonObject) {
        synchronized(pendingStats) {
            pendingStats.add(stat)
        }
        storage.save(stat)

        // Send once the threshold is reached, then again at every batch size beyond it
        val size = pendingStats.size
        // With a threshold of 100 and a batch size of 20, sizes 100, 120 and 140 go on to send.
        // Sizes 99, 101 and 110 return early.
        if (size < STATS_THRESHOLD || size != STATS_THRESHOLD && size % STATS_BATCH_SIZE != 0) {
            return
        }
        sendStats(0)
    }

    @Synchronized
    fun sendStats(delay: Long) {
        SdkLogger.debug("sendStats() state: $state, count: ${pendingStats.size}, isFlushing: ${isFlushing.get()}")
        if (isFlushing.get()) {
            return
        }
        // Fewer than 10 pending stats never start a flush, whatever delay is passed.
        if (state == StatsState.ENABLED && pendingStats.size >= STATS_REPORTING_SIZE) {
            isFlushing.set(true)
            if (delay > 0) {
                // A positive delay schedules FlushTask on the shared Timer and leaves isFlushing
                // true here. Until it is cleared, later calls return early.
                timer.schedule(FlushTask(this, 3), delay)
            } else {
                SdkLogger.debug("Actual sendStats() logic would run here. Count: ${pendingStats.size}")
                isFlushing.set(false)
            }
        }
    }

    fun setState(newState: StatsState) {
        // state is assigned before the branch, so any sendStats reached from the replay below
        // already sees ENABLED.
        state = newState
        when (state) {
            StatsState.DISABLED -> {
                synchronized(pendingStats) {
                    pendingStats.clear()
                }
                synchronized(persistedStats) {
                    persistedStats.clear()
                }
                SdkLogger.debug("clearAll()")
                val editor = storage.preferences.edit()
                editor.clear()
                editor.apply()
            }
            StatsState.ENABLED -> {
                val copiedStats = synchronized(persistedStats) {
                    // The list is copied and cleared under its lock, so the enqueue calls run
                    // without holding persistedStats.
                    ArrayList(persistedStats).also { persistedStats.clear() }
                }
                copiedStats.forEach(::enqueue)
            }
            else -> {}
        }
    }
}
