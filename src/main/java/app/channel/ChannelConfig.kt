/*
 * Receives one page of group channel change logs (ChannelSyncTask kind 1, posted by DispatchTask
 * type 1) or the request's error, and hands it to the request's own callbacks.
 */
package app.channel

import app.chat.sync.GroupChannel
import app.exception.ApiException

class ChannelConfig(
    private val onPage: (updated: List<GroupChannel>, deleted: List<String>, hasMore: Boolean, token: String?) -> Unit,
    private val onError: (ApiException) -> Unit
) {
    fun configure(updated: ArrayList<*>?, deleted: ArrayList<*>?, hasMore: Boolean, token: String?, e: ApiException?) {
        if (e != null) {
            onError(e)
            return
        }
        onPage(updated.orEmpty().filterIsInstance<GroupChannel>(), deleted.orEmpty().map { it.toString() }, hasMore, token)
    }
}
