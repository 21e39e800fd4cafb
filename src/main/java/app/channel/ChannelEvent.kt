/*
 * Turns a raw event JSON into typed fields. The secondary constructor reads each field through
 * ChannelFetcher's extensions and falls back to a default wherever a key is missing.
 */
package app.channel

import app.channel.ChannelFetcher.getData
import app.channel.ChannelFetcher.getStringOrDefault
import app.channel.ChannelFetcher.getTimestamp
import com.google.gson.JsonElement
import com.google.gson.JsonObject

data class ChannelEvent(
    public val obj : JsonObject,
    public val category: EventCategory,
    public val data: Map<String, JsonElement>,
    public val channelUrl: String,
    public val channelType: String,
    public val ts: Long,
    public val isGroupChannel: Boolean,
    public val isOpenChannel: Boolean,
) {
    /**
     * A missing "cat" gives code 0, and a missing channel_type counts as "group". Example: "open"
     * makes isOpenChannel true, while any other value makes both flags false.
     */
    constructor(obj: JsonObject) : this(
        obj = obj,
        category = EventCategory.fromCode(obj["cat"]?.asInt ?: 0),
        data = with(obj.getData()?.asMap()){
            // Copies the members of "data" into a map, and gives an empty map when there is no
            // data object.
            this?.entries?.associate { it.key to it.value } ?: emptyMap()
        },
        channelUrl = obj.getStringOrDefault("channel_url", ""),
        channelType = obj.getStringOrDefault("channel_type", "group"),
        ts = obj.getTimestamp(),
        isGroupChannel = obj.getStringOrDefault("channel_type", "group") == "group",
        isOpenChannel = obj.getStringOrDefault("channel_type", "group") == "open"
    )

}
