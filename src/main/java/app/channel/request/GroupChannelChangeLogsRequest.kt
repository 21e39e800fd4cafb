/*
 * Requests the changes to my group channels since the last channel sync (the stored change-log
 * token, or else the stored sync time), page by page through ChannelSyncTask kind 1. onOk gets
 * every updated channel once the last page is in; onErr gets the first error.
 */
package app.channel.request

import app.cache.AppPrefs
import app.channel.ChannelConfig
import app.channel.ChannelSyncTask
import app.chat.sync.GroupChannel
import app.concurrent.TaskRunner
import app.exception.ApiException
import app.message3.GroupChannelChangeLogsParams

class GroupChannelChangeLogsRequest(private val params: GroupChannelChangeLogsParams) {
    fun send(onOk: (List<GroupChannel>) -> Unit, onErr: (ApiException) -> Unit) {
        val token = AppPrefs.getString("KEY_LAST_CHANNEL_CHANGELOGS_SYNC_TOKEN")
        val ts = AppPrefs.prefs?.getLong("KEY_LAST_CHANNEL_CHANGELOGS_SYNC_TS", 0L) ?: 0L
        val updated = ArrayList<GroupChannel>()
        lateinit var config: ChannelConfig
        config = ChannelConfig({ page, _, hasMore, next ->
            updated.addAll(page)
            if (hasMore && !next.isNullOrEmpty()) {
                TaskRunner.execute(ChannelSyncTask(null, params.customTypes, next, config))
            } else {
                onOk(updated)
            }
        }, onErr)
        val task = if (token.isNotEmpty()) ChannelSyncTask(null, params.customTypes, token, config)
        else ChannelSyncTask(ts, params.customTypes, "", config)
        TaskRunner.execute(task)
    }
}
