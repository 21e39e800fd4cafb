/*
 * Answers a GroupChannelListQuery.next call that starts no fetch: kind 0 when the last page has
 * been read (an empty list), kind 1 when a fetch of this query is still running (an error).
 */
package app.channel.query

import app.exception.ApiException
import app.handler.GroupChannelListQueryResultHandler

class GroupChannelListResultNotifier(
    private val handler: GroupChannelListQueryResultHandler,
    private val kind: Int
) : Runnable {
    override fun run() {
        if (kind == 0) {
            handler.handleQueryResult(ArrayList<Any?>(), null)
        } else {
            handler.handleQueryResult(null, ApiException("The query is in progress.", 800170))
        }
    }
}
