/*
 * Resolves a channel object either from the local cache or through a GET request to the server.
 * getChannelFromCommand works out three things from a command and then hands them to getChannel:
 * the channel type from the command kind and its JSON, the URL from the command, and, for SYEV
 * events, whether to skip the cache. getChannel tries the cache first unless the API is forced,
 * and falls back to the API on a miss. fetchChannelFromApi upserts every fetched channel into
 * ChannelCache, so later cache lookups find it. The JsonObject extensions read event fields with
 * fallbacks, and ChannelEvent uses them.
 */
package app.channel

import app.cache.ChannelCache
import app.chat.sync.BaseChannel
import app.chat.sync.ChannelType
import app.command.CommandRequest
import app.command.CommandType
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import app.logging.GimLogger
import chat.sdk.ApiEndpoint
import chat.sdk.GimChatClient

object ChannelFetcher {
    /**
     * Fetches a [BaseChannel] object from API or from cache.
     * Returns `null` if the channel url is empty or fetching fails.
     *
     * @param channelUrl channel url
     * @param isApiEnabled if `true`, the cache is skipped and the channel is fetched from API
     * @return channel object
     */
    @JvmStatic
    fun getChannel(channelType: ChannelType, channelUrl: String, isApiEnabled: Boolean): BaseChannel? {
        // Any exception from the cache or the request is logged and becomes null, including the
        // one thrown when the API returns no JSON. Callers therefore see failure only as null.
        return try {
            when {
                channelUrl.isNotEmpty() -> {
                    when {
                        // With isApiEnabled the cache is never read, but the fresh result still
                        // replaces the cached entry inside fetchChannelFromApi.
                        isApiEnabled -> fetchChannelFromApi(channelType = channelType, channelUrl = channelUrl, urlFlag = true)
                        else -> fetchChannelFromCache(channelUrl = channelUrl)
                            ?: fetchChannelFromApi(channelType = channelType, channelUrl = channelUrl, urlFlag = true)
                    }
                }
                else -> null
            }
        } catch (e: Exception) {
            GimLogger.warn("exception: $e")
            null
        }
    }

    /**
     * Fetches the channel a command refers to.
     *
     * @param command command
     */
    @JvmStatic
    fun getChannelFromCommand(command: CommandRequest): BaseChannel? {
        // read channel type from command kind, if possible

        val kind = command.kind

        // For example, a FetchResponse whose JSON has channel_type uses that value. Without the
        // key, or for any kind not listed here, the type is GROUP.
        val channelType = when (kind) {
            CommandType.FetchManyResponse,
            CommandType.FetchResponse,
            CommandType.RegisterGroupChannelResponse,
            CommandType.InviteResponse,
            CommandType.AcceptInvitationResponse,
            CommandType.AcceptInvitationEvent,
            CommandType.DeclineInvitationResponse,
            CommandType.LeaveGroupResponse,
            CommandType.MessageResponse,
            CommandType.PlugreadResponse,
            CommandType.UnreadItemCountFetchResponse -> {
                with(command.json) {
                    val channelTypeValue: String? = when {
                        this.has("channel_type") -> this["channel_type"].asString
                        else -> null
                    }
                    if (channelTypeValue != null) ChannelType.fromString(channelTypeValue) else ChannelType.GROUP
                }
            }
            else -> ChannelType.GROUP
        }

        // A command without a channel URL returns null before any cache or network access.
        val channelUrl: String = command.getChannelUrl() ?: return null

        // for SYEV commands the event category decides whether the cache is skipped
        val isApiEnabled = when (kind) {
            // Only SYEV commands can force the API path; every other kind checks the cache first.
            CommandType.SYEV -> ChannelEvent(command.json).category.shouldFetchFromApi
            else -> false
        }

        return getChannel(channelType = channelType, channelUrl = channelUrl, isApiEnabled = isApiEnabled)
    }

    /**
     * Fetches a [BaseChannel] object from API.
     *
     * @param channelUrl channel url
     * @return channel object
     */
    @JvmStatic
    fun fetchChannelFromApi(channelType: ChannelType, channelUrl: String, urlFlag: Boolean): BaseChannel? {
        GimLogger.debug("fetching channel from api, url: $channelUrl")

        // Group channels request members plus read and delivery receipts as query flags, while
        // other types send no query.
        val channelJson: JsonElement? = when (channelType) {
            ChannelType.GROUP -> {
                val query = HashMap<String?, String?>()
                query["member"] = true.toString()
                query["show_read_receipt"] = true.toString()
                query["show_delivery_receipt"] = true.toString()

                // The channel URL is encoded before it is put into the endpoint template, and
                // urlFlag is passed through to getUrl unchanged.
                val endpoint: String = ApiEndpoint.GROUPCHANNELS_CHANNELURL.getUrl(urlFlag).format(ApiEndpoint.urlEncode(channelUrl))
                GimChatClient.getInstance().get(endpoint, query, HashMap())
            }
            else -> {
                val endpoint: String = ApiEndpoint.OPENCHANNELS_CHANNELURL.getUrl(urlFlag).format(ApiEndpoint.urlEncode(channelUrl))
                GimChatClient.getInstance().get(endpoint, HashMap(), HashMap())
            }
        }

        // A null response throws at the !! and getChannel catches it. Otherwise the upsert stores
        // the channel so that later fetchChannelFromCache calls for this URL hit.
        val channel: BaseChannel = ChannelCache.instance.createOrUpdateChannel(channelType, channelJson!!.asJsonObject)
        GimLogger.debug("channel: $channel")
        return channel
    }

    /**
     * Fetches a [BaseChannel] object from cache.
     *
     * @param channelUrl channel url
     * @return channel object or `null` if it does not exist in cache
     * @internal
     */
    @JvmStatic
    internal fun fetchChannelFromCache(channelUrl: String): BaseChannel? {
        GimLogger.debug("fetching channel from cache, url: $channelUrl")

        // A miss returns null, which makes getChannel fall back to the API.
        val channel = ChannelCache.getChannel(channelUrl = channelUrl)
        GimLogger.debug("channel: $channel")
        return channel
    }

    @JvmStatic
    fun JsonObject.getData(): JsonObject? {
        // Gives null when "data" is absent, and ChannelEvent then uses an empty map.
        return this["data"]?.asJsonObject
    }

    @JvmStatic
    fun JsonObject.getTimestamp(): Long {
        // A missing "ts" gives 0.
        return this["ts"]?.asLong ?: 0L
    }

    @JvmStatic
    fun JsonObject.getStringOrDefault(key: String, default: String): String {
        // The default is used when the key is absent.
        return this[key]?.asString ?: default
    }

}
