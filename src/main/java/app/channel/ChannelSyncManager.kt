/*
 * Keeps the bookkeeping for channel sync, both in AppPrefs and in companion-level collections that
 * ConnectionTask also uses. When the class loads, the sets of already synced channel URLs for each
 * sort order are restored from comma-separated prefs. startChannelSync runs a list query on its
 * own thread, updateSyncedUrls adds and removes URLs and writes them back, and requestChangeLogs
 * sends a change-log request. When that request succeeds, saveSyncState marks the sync complete,
 * records the order and clears the stored URL lists. ConnectionTask reads isChannelSyncComplete
 * and the stored order to choose between requesting change logs only and a full sync.
 */
package app.channel

import app.cache.AppPrefs
import app.message3.GroupChannelChangeLogsParams
import app.channel.query.ChannelSyncOrder
import app.channel.query.GroupChannelListQuery
import app.channel.request.GroupChannelChangeLogsRequest
import app.chat.sync.GroupChannel
import app.concurrent.NamedThreadFactory
import app.logging.ChatLogger
import app.sdk.MessagingSdk
import java.util.ArrayList
import java.util.HashSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class ChannelSyncManager {
    companion object {
        val instance = ChannelSyncManager()
        /**
         * ConnectionTask iterates over these queries when it starts a full sync.
         */
        val listQueries = ConcurrentHashMap<String, GroupChannelListQuery>()
        /**
         * Orders restored from prefs here get a set; updateSyncedUrls makes one for any order that
         * has none.
         */
        val syncedUrlsByOrder = ConcurrentHashMap<ChannelSyncOrder, HashSet<String?>>()
        /**
         * ConnectionTask appends the executors it starts here, and appends their orders to
         * syncingOrders, while holding the instance lock.
         */
        val runningServices = ArrayList<ExecutorService>()
        val syncingOrders = ArrayList<ChannelSyncOrder>()

        init {
            // Trailing empty entries are dropped, as String.split does.
            run {
                val value =
                    AppPrefs.getString("KEY_SYNCED_CHANNEL_URLS_BY_LASTMESSAGE").takeIf { it.isNotEmpty() }
                value?.let {
                    // Only trailing empty entries are removed. For example, "a,,b," becomes ["a",
                    // "", "b"], and the inner empty string is kept.
                    val items = it.split(",").dropLastWhile { item -> item.isEmpty() }
                    syncedUrlsByOrder[ChannelSyncOrder.LATEST_LAST_MESSAGE] =
                        HashSet<String?>(listOf(*items.toTypedArray()) as Collection<String?>)
                }
            }
            run {
                val value =
                    AppPrefs.getString("KEY_SYNCED_CHANNEL_URLS_BY_CHRONOLOGICAL").takeIf { it.isNotEmpty() }
                value?.let {
                    val items = it.split(",").dropLastWhile { item -> item.isEmpty() }
                    syncedUrlsByOrder[ChannelSyncOrder.CHRONOLOGICAL] =
                        HashSet<String?>(listOf(*items.toTypedArray()) as Collection<String?>)
                }
            }
            run {
                val value =
                    AppPrefs.getString("KEY_SYNCED_CHANNEL_URLS_BY_ALPHABETICAL").takeIf { it.isNotEmpty() }
                value?.let {
                    val items = it.split(",").dropLastWhile { item -> item.isEmpty() }
                    syncedUrlsByOrder[ChannelSyncOrder.CHANNEL_NAME_ALPHABETICAL] =
                        HashSet<String?>(listOf(*items.toTypedArray()) as Collection<String?>)
                }
            }
        }

        /**
         * Reports false when prefs are unavailable or the flag was never saved.
         */
        val isChannelSyncComplete: Boolean
            get() {
                val prefs = AppPrefs.prefs
                if (prefs != null) {
                    return prefs.getBoolean("KEY_CHANNEL_SYNC_COMPLETE", false)
                }
                return false
            }

        @JvmStatic
        fun saveSyncState(order: ChannelSyncOrder) {
            ChatLogger.debugException(null, null, "order=" + order)
            // Each pref is written in its own edit and applied separately.
            AppPrefs.prefs?.edit()?.putBoolean("KEY_CHANNEL_SYNC_COMPLETE", true)?.apply()

            // Picks the change-log token key for the order, and any order not listed falls back to
            // the chronological key.
            val changeLogTokenKey = when (order) {
                ChannelSyncOrder.LATEST_LAST_MESSAGE ->
                    "KEY_LAST_CHANNEL_CHANGELOGS_SYNC_TOKEN_BY_LASTMESSAGE"

                ChannelSyncOrder.CHANNEL_NAME_ALPHABETICAL ->
                    "KEY_LAST_CHANNEL_CHANGELOGS_SYNC_TOKEN_BY_ALPHABETICAL"

                else ->
                    "KEY_LAST_CHANNEL_CHANGELOGS_SYNC_TOKEN_BY_CHRONOLOGICAL"
            }
            // Copies that order's stored token into the key that is not tied to any order.
            AppPrefs.putString("KEY_LAST_CHANNEL_CHANGELOGS_SYNC_TOKEN", AppPrefs.getString(changeLogTokenKey))

            val orderValue = order.ordinal
            // This is overwritten on every successful change-log request, so it holds the order
            // saved most recently. ConnectionTask reads it back.
            AppPrefs.prefs?.edit()?.putInt("KEY_FASTEST_COMPLETED_ORDER", orderValue)?.apply()
            // The sync timestamp is the session's connectedAt value, not the current time.
            val syncTs = MessagingSdk.getInstance().config.sessionInfo.connectedAt
            AppPrefs.prefs?.edit()?.putLong("KEY_LAST_CHANNEL_CHANGELOGS_SYNC_TS", syncTs)?.apply()

            // The stored URL lists are removed, and the sets held in syncedUrlsByOrder in memory
            // with them, so a later updateSyncedUrls does not write them back.
            AppPrefs.remove("KEY_SYNCED_CHANNEL_URLS_BY_ALPHABETICAL")
            AppPrefs.remove("KEY_SYNCED_CHANNEL_URLS_BY_LASTMESSAGE")
            AppPrefs.remove("KEY_SYNCED_CHANNEL_URLS_BY_CHRONOLOGICAL")
            syncedUrlsByOrder.clear()
        }
    }

    fun requestChangeLogs(order: ChannelSyncOrder) {
        ChatLogger.debugException(null, null, "requestChangeLogs()")

        // Every call sends a new request. On success, saveSyncState receives the order passed to
        // this call, and a failure is only logged.
        GroupChannelChangeLogsRequest(GroupChannelChangeLogsParams(null)).send(
            { _ -> saveSyncState(order) },
            { exc -> ChatLogger.debugException(null, null, "-- failed: $exc") }
        )
    }

    fun startChannelSync(query: GroupChannelListQuery): ExecutorService? {
        // The querying flag is read under the query's own lock.
        val isQuerying = synchronized(query) { query.querying }
        if (!isQuerying) {
            // Each start gets its own single-thread executor, which is returned so the caller can
            // track it.
            val executor = Executors.newSingleThreadExecutor(NamedThreadFactory("rq_my_gc"))
            executor.submit(Runnable { query.startSync() })
            return executor
        }
        ChatLogger.debugException(null, null, "return (channel sync already running)")
        return null
    }

    /**
     * Synchronized on the manager instance, the same monitor that ConnectionTask holds while
     * starting a sync.
     */
    @Synchronized
    fun updateSyncedUrls(order: ChannelSyncOrder, added: List<GroupChannel>, deleted: ArrayList<String?>?) {
        ChatLogger.debugException(null, null, "order: $order, added: ${added.size}, deleted: ${deleted?.size ?: -1}")

        val syncedUrlSet = syncedUrlsByOrder.getOrPut(order) { HashSet() }
        // An order with no restored set, as on the first sync, gets an empty one.
        if (syncedUrlSet != null) {
            added.forEach { channel -> syncedUrlSet.add(channel.url) }
            if (deleted != null && !deleted.isEmpty()) {
                // A null or empty deleted list leaves the set unchanged apart from the additions.
                syncedUrlSet.removeAll(deleted)
            }
            val key = when (order) {
                ChannelSyncOrder.LATEST_LAST_MESSAGE -> "KEY_SYNCED_CHANNEL_URLS_BY_LASTMESSAGE"
                ChannelSyncOrder.CHANNEL_NAME_ALPHABETICAL -> "KEY_SYNCED_CHANNEL_URLS_BY_ALPHABETICAL"
                else -> "KEY_SYNCED_CHANNEL_URLS_BY_CHRONOLOGICAL"
            }
            // The whole set is rewritten as one comma-joined string. Set iteration order is
            // unspecified, so {x, y} may be stored as "x,y" or "y,x".
            AppPrefs.putString(key, syncedUrlSet.toList().joinToString(","))
        }
    }
}
