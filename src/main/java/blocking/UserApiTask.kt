/*
 * The current user's requests on other users, by kind: 0 the next page of blocked users (for a
 * BlockedUserListQuery), 4 block a user, 5 the unread message count (for GroupChannelTotalUnreadChannelCountParams), 6
 * unblock a user. The outcome goes to the handler on the main thread.
 */
package blocking

import app.message3.GroupChannelTotalUnreadChannelCountParams
import app.concurrent.TaskBase
import app.connection.getCurrentUser
import app.exception.ApiException
import app.listener.ResultListener
import app.user.ChatUser
import chat.bridge.ChatResultHandler
import chat.sdk.GimChatClient
import com.google.gson.JsonObject
import java.net.URLEncoder

class UserApiTask(kind: Int, @JvmField val arg: Any, @JvmField val handler: Any) : TaskBase<Any?>(kind) {
    override fun call(): Any? {
        val me = getCurrentUser()?.userId ?: throw ApiException("The current user is not connected.", 800101)
        val client = GimChatClient.getInstance()
        val userPath = "/v3/users/" + URLEncoder.encode(me, "UTF-8")
        return when (kind) {
            0 -> {
                val query = arg as BlockedUserListQuery
                try {
                    val reply = client[userPath + "/block", hashMapOf("token" to query.token, "limit" to query.limit.toString()), HashMap()]!!.asJsonObject
                    query.token = reply.get("next")?.takeIf { !it.isJsonNull }?.asString ?: ""
                    query.hasNext = query.token.isNotEmpty()
                    reply.getAsJsonArray("users").map { ChatUser(it.asJsonObject) }.toMutableList()
                } finally {
                    query.loading = false
                }
            }
            4 -> ChatUser(client.post(JsonObject().apply { addProperty("target_id", arg as String) }, userPath + "/block")!!.asJsonObject)
            5 -> {
                val params = arg as GroupChannelTotalUnreadChannelCountParams
                val reply = client[userPath + "/unread_message_count", hashMapOf("custom_types" to params.channelCustomTypes.orEmpty().joinToString(",")), HashMap()]!!
                reply.asJsonObject.get("unread_count").asInt
            }
            else -> client.deleteRequest(JsonObject(), userPath + "/block/" + URLEncoder.encode(arg as String, "UTF-8"))
        }
    }

    override fun onComplete(result: Any?, exception: ApiException?) {
        when (kind) {
            0 -> (handler as ChatResultHandler).handleQueryResult(result as MutableList<out Any?>?, exception)
            // ChatResultHandler has no branch for a blocked user: the reply is true, or the error's code and message.
            4 -> (handler as ChatResultHandler).callback.let { if (exception != null) it.error(exception.code.toString(), exception.message, null) else it.success(true) }
            5 -> if (exception != null) (handler as ChatResultHandler).callback.error(exception.code.toString(), exception.message, null) else (handler as ChatResultHandler).reportCount(result as Int)
            else -> (handler as ResultListener).onResult(exception)
        }
    }
}
