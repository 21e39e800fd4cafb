/*
 * The getChannel callback of notifyChannelRefresh (kind 8): writes the refresh marker (who asked,
 * when, and the extras) into the fetched channel's metadata on the server, so that the members' apps
 * see a channelUpdate; MetaUpdateCallback stores what the server kept and replies true, or
 * META_UPDATE_FAILED.
 */
package C

import app.chat.sync.GroupChannel
import app.chat.sync.MetaUpdateCallback
import app.concurrent.TaskBase
import app.concurrent.TaskRunner
import app.exception.ApiException
import app.listener.ChannelResultListener
import chat.bridge.ChatResultHandler
import chat.sdk.ApiEndpoint
import chat.sdk.GimChatClient
import com.google.gson.JsonObject
import io.flutter.plugin.common.MethodChannel

class ChannelRefreshCallback(
    @JvmField val result: MethodChannel.Result,
    @JvmField val by: String,
    @JvmField val extras: Map<Any?, Any?>,
    @JvmField val kind: Int,
) : ChannelResultListener {
    override fun handleChannelResult(channel: GroupChannel?, error: ApiException?) {
        if (error != null || channel == null) {
            result.error("CHANNEL_ERROR", error?.message, null)
            return
        }
        val metaData = JsonObject()
        extras.forEach { (key, value) -> metaData.addProperty(key.toString(), value.toString()) }
        metaData.addProperty("refresh_by", by)
        metaData.addProperty("refresh_at", System.currentTimeMillis().toString())
        val callback = MetaUpdateCallback(ChatResultHandler(result, kind), channel)
        TaskRunner.execute(object : TaskBase<JsonObject>() {
            override fun call(): JsonObject {
                val body = JsonObject()
                body.add("metadata", metaData)
                body.addProperty("upsert", true)
                return GimChatClient.getInstance().put(body, "/v3/group_channels/" + ApiEndpoint.urlEncode(channel.url) + "/metadata")!!.asJsonObject
            }

            override fun onComplete(result: JsonObject?, exception: ApiException?) {
                callback(result?.entrySet()?.associate { it.key to it.value.asString }, null, exception)
            }
        })
    }
}
