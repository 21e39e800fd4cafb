/* Fetches the next page of a group channel list query (kind 3) and hands it, or the error, to the handler. */
package chat.request

import app.channel.query.GroupChannelListQuery
import app.concurrent.TaskBase
import app.exception.ApiException
import app.handler.GroupChannelListQueryResultHandler

class GroupChannelListChatTask(
    kind: Int,
    private val query: GroupChannelListQuery,
    private val handler: GroupChannelListQueryResultHandler
) : TaskBase<List<Any?>>(kind) {
    override fun call(): List<Any?> = query.nextBlocking()

    override fun onComplete(result: List<Any?>?, exception: ApiException?) {
        synchronized(query) { query.querying = false }
        handler.handleQueryResult(result?.toMutableList(), exception)
    }
}
