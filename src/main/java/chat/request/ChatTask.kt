/* Hides (kind 1) or leaves (kind 2) a group channel for the current user; the ResultDispatcher gets the outcome. */
package chat.request

import app.chat.ResultDispatcher
import app.chat.sync.GroupChannel
import app.concurrent.TaskBase
import app.connection.getCurrentUser
import app.exception.ApiException
import chat.sdk.ApiEndpoint
import chat.sdk.GimChatClient
import com.google.gson.JsonObject

class ChatTask(kind: Int, @JvmField val channel: GroupChannel, @JvmField val handler: ResultDispatcher) : TaskBase<Any?>(kind) {
    override fun call(): Any? {
        // Without a connected user this throws code 800101 before any request is made.
        val userId = getCurrentUser()?.userId ?: throw ApiException("Connection must be made.", 800101)
        val body = JsonObject()
        body.addProperty("user_id", userId)
        if (kind == 1) body.addProperty("hide_previous_messages", false)
        // Any kind other than 1, not only 2, leaves the channel.
        val action = if (kind == 1) "hide" else "leave"
        // The channel URL is encoded, so url "a/b" gives /v3/group_channels/a%2Fb/hide for kind 1.
        return GimChatClient.getInstance().put(body, "/v3/group_channels/" + ApiEndpoint.urlEncode(channel.url) + "/" + action)
    }

    override fun onComplete(result: Any?, exception: ApiException?) {
        // Only the exception is passed on; the PUT reply is dropped.
        handler.onResult(exception)
    }
}
