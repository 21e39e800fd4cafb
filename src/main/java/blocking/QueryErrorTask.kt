/* Refuses a blocked-user page request: kind 0 when no page is left, 1 when a page is already loading. */
package blocking

import app.exception.ApiException
import chat.bridge.ChatResultHandler

class QueryErrorTask(@JvmField val handler: ChatResultHandler, @JvmField val kind: Int) : Runnable {
    override fun run() {
        val error = if (kind == 0) ApiException("There are no more blocked users.", 800170) else ApiException("The query is in progress.", 800170)
        handler.handleQueryResult(null, error)
    }
}
