/*
 * The getChannel callback of notifyChannelRefresh (kind 8): writes the refresh marker (who asked,
 * when, and the extras) into the fetched channel's metadata, so that the members' apps see a
 * channelUpdate; replies true, or META_UPDATE_FAILED.
 */
package C

import app.chat.sync.GroupChannel
import app.chat.sync.MetaUpdateCallback
import app.exception.ApiException
import app.listener.ChannelResultListener
import chat.bridge.ChatResultHandler
import io.flutter.plugin.common.MethodChannel

class W_2(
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
        val metaData = LinkedHashMap<String, String>()
        extras.forEach { (key, value) -> metaData[key.toString()] = value.toString() }
        metaData["refresh_by"] = by
        metaData["refresh_at"] = System.currentTimeMillis().toString()
        channel.updateMetaData(metaData, MetaUpdateCallback(ChatResultHandler(result, kind), channel))
    }
}
