/*
 * Loads a page of a channel's messages before `messageTs` through a blocking GET and parses them
 * into messages. For persistent group channels it also upserts the page into `MessageCache` and
 * posts the upsert results. `call()` returns the list, and `onResult` forwards a list or error to
 * the listener.
 */
package app.chat.sync

import app.cache.MessageCache
import app.cache.UpsertMessagesTask
import app.listener.ListResultListener
import app.concurrent.TaskBase
import app.exception.ApiException
import app.util.ErrorMessages
import app.logging.GimLogger
import app.message2.BaseMessage2
import app.query.MessageParams
import app.message.ClientSupport
import app.task.TaskDispatcher
import app.sdk.MessagingSdk
import chat.sdk.ApiClient
import chat.sdk.ApiEndpoint
import chat.sdk.GimChatClient
import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive

class MessageListLoader(
    val channel: BaseChannel,
    val messageTs: Long,
    val params: MessageParams,
    val callback: ListResultListener
) : TaskBase<List<BaseMessage2>>(0) {
    public override fun onResult(value: Any?, e: ApiException?) {
        callback.handleQueryResult((value as List<BaseMessage2>?)?.toMutableList(), e)
    }

    public override fun call(): List<BaseMessage2> {
        val ts: Long = messageTs
        val gimChatClient: GimChatClient = GimChatClient.getInstance()
        // Fills the endpoint template with the channel type value and the URL-encoded channel url.
        val url: String = String.format(
            ApiEndpoint.CHANNELTYPE_CHANNELURL_MESSAGES.path(), *arrayOf<Any?>(
                channel.channelType.value,
                ApiEndpoint.urlEncode(channel.url)
            )
        )
        val params = HashMap<String?, String?>()
        // `next_limit` is always "0", so only the `prev_limit` side around the timestamp is
        // requested.
        params["message_ts"] = ts.toString()
        params["prev_limit"] = this.params.prevLimit.toString()
        params["next_limit"] = 0.toString()
        params["include"] = this.params.include.toString()
        params["include_reply_type"] = this.params.replyType.value
        // These flags are added only when enabled; a disabled option is left out of the query
        // rather than sent as "false".
        if (this.params.reactionOptions.includeReactions) {
            params["include_reactions"] = "true"
        }

        if (this.params.reactionOptions.includeThreadInfo) {
            params["include_thread_info"] = "true"
        }

        if (this.params.reactionOptions.includeParentMessageInfo) {
            params["include_parent_message_info"] = "true"
        }

        val body = HashMap<String?, Collection<String?>?>()
        val result =
            ApiClient(gimChatClient.httpClient, true).get(GimChatClient.buildUrl(url, params, body)).asJsonObject
        // only a JSON array under "messages" yields messages
        val events: JsonArray? = if (result.has("messages")) {
            val element = result.get("messages")
            // A primitive under "messages" is dropped without a warning, while any other
            // non-array, non-null value is logged.
            if (element is JsonPrimitive) {
                null
            } else if (element is JsonArray) {
                element
            } else {
                if (element !is JsonNull) {
                    GimLogger.warn(ErrorMessages.format("Json parse expected: ", JsonArray::class.java, element))
                }
                null
            }
        } else {
            null
        }
        // The result stays the shared empty list when no array was found. Elements that
        // `createMessageFromElement` returns null for are skipped, so three array entries can
        // yield fewer messages.
        var messages: List<BaseMessage2> = emptyList<BaseMessage2>()
        if (events != null) {
            val messageList: MutableList<BaseMessage2> = ArrayList<BaseMessage2>()
            messages = messageList
            for (element in events) {
                val newMessage: BaseMessage2? =
                    ClientSupport.createMessageFromElement(element, channel.url, channel.channelType)
                if (newMessage != null) {
                    messageList.add(newMessage)
                }
            }
        }

        // The cache is touched only for persistent group channels with at least one message, and
        // not at all once logged out.
        if (channel.isPersistentGroup() && !messages.isEmpty()) {
            val instance: MessageCache? = MessageCache.instance
            GimLogger.debug("messages size: " + messages.size + ", notify: " + true)
            if (!MessageCache.isLoggedOut()) {
                // The upsert runs before the results are built and posted, and uses the same list
                // that the method returns.
                instance!!.runDb(
                    UpsertMessagesTask(messages), false
                )
                val results = MessageCache.buildUpsertResults(messages)
                MessagingSdk.postOnThread(TaskDispatcher(results, 9))
            }
        }

        return messages
    }
}
