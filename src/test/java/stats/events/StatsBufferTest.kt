/*
 * Checks how StatsBuffer instances sharing one context handle state. Before any state is set,
 * appended stats are kept in preferences and a new buffer restores them. ENABLED moves them ahead
 * of new stats into pending, and DISABLED drops pending stats and the stored copy.
 */
package stats.events

import android.content.Context
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StatsBufferTest {
    @Test
    fun pendingKeepsEnabledQueuesAndReplaysDisabledClears() {
        val context: Context = RuntimeEnvironment.getApplication()
        val buffer = StatsBuffer(context, 1000L)
        buffer.append(ApiResultStat("/v3/users", "GET", true, 12, null, null))
        assertEquals(1, buffer.persistedStats.size)

        // A new buffer restores the kept stat from the preferences
        val restored = StatsBuffer(context, 1000L)
        assertEquals("/v3/users", restored.persistedStats[0]["data"].asJsonObject["endpoint"].asString)
        restored.setState(StatsState.ENABLED)
        restored.append(WebSocketConnectionStat("ws://host", false, 5, 800120, "closed"))
        assertTrue(restored.persistedStats.isEmpty())
        assertEquals(listOf("api_result", "ws_connect"), restored.pendingStats.map { it["stat_type"].asString })

        // Disabling leaves pending empty even after an append, and a fresh buffer finds nothing
        // persisted.
        restored.setState(StatsState.DISABLED)
        restored.append(ApiResultStat("/v3/users", "GET", true, 12, null, null))
        assertTrue(restored.pendingStats.isEmpty())
        assertTrue(StatsBuffer(context, 1000L).persistedStats.isEmpty())
    }
}
