/*
 * Pages through the current user's group channels by calling the my-group-channels endpoint one
 * page at a time. The constructor copies the fixed options from the params object and sorts the
 * member-query values into one of five member filters. nextBlocking turns those into query-string
 * entries or body values, sends the GET, stores the returned "next" token and builds GroupChannel
 * objects from the "channels" array. next is the public entry: it answers at once when no page
 * remains or a fetch is running, otherwise marks the query busy and hands it with the handler to a
 * GroupChannelListChatTask run through TaskRunner. token and hasNext are shared paging state, so
 * each call continues from where the previous page ended.
 */
package app.channel.query

import app.cache.ChannelCache
import app.channel.ChannelFetcher
import app.channel.ChannelSyncManager
import app.chat.sync.ChannelType
import app.chat.sync.GroupChannel
import app.chat.sync.SuperChannelFilter
import app.connection.getCurrentUser
import app.util.ApiUtils
import app.exception.ApiException
import app.handler.GroupChannelListQueryResultHandler
import app.logging.GimLogger
import app.message3.GroupChannelListQueryParams
import app.message3.MemberQueryType
import app.sdk.MessagingSdk
import app.sync2.MessageSyncManager
import app.task.TaskRunner
import app.session.CurrentUser
import app.util.ErrorMessages
import chat.request.GroupChannelListChatTask
import chat.sdk.ApiEndpoint
import chat.sdk.GimChatClient
import chat.sdk.ThreadPool
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import android.text.TextUtils

/**
 * The query class to fetch group channels.
 *
 * @see GroupChannelListOrder
 *
 * @constructor create [GroupChannelListQuery] instance
 *
 * @param params The params to query which group channels user wants.
 */
class GroupChannelListQuery internal constructor(
    @JvmSynthetic
    internal val params: GroupChannelListQueryParams
) {
    /**
     * Set by next before a fetch starts; while it is true, further next calls are answered through
     * the notifier instead of starting a second fetch.
     */
    internal var querying: Boolean = false
    /**
     * Paging cursor taken from the last response's "next" field; while empty, no "token" parameter
     * is sent, so the first page is requested.
     */
    private var token: String = ""
    /**
     * Starts true so the first next call always fetches; after each response nextBlocking sets it
     * to whether a non-empty token came back.
     */
    var hasNext: Boolean = true

    /**
     * Read once at construction, so every page of this query is requested with the same options.
     */
    private val limit: Int = params.limit
    private val includeEmpty: Boolean = params.includeEmpty
    private val includeFrozen: Boolean = params.includeFrozen
    private val includeMetadata: Boolean = params.includeMetadata
    val order: GroupChannelListOrder = params.order

    private val superChannelFilter: SuperChannelFilter? = params.superChannelFilter
    private val publicChannelFilter: PublicChannelFilter? = params.publicChannelFilter
    private val unreadChannelFilter: ChannelUnreadFilter? = params.unreadChannelFilter
    private val hiddenChannelFilter: ChannelHiddenFilter? = params.hiddenChannelFilter
    private val myMemberStateFilter: MyMemberStateFilter = params.myMemberStateFilter
    private val customTypesFilter: List<String>? = params.customTypesFilter
    /**
     * Assigned only in init, which sets at most one of the five member filters below, depending on
     * the query type.
     */
    private var userIdsIncludeFilter: List<String>? = null
    private var userIdsIncludeFilterQueryType: ChannelFilterOperator? =
        null //it can be used only in query-string[other parameters are send via body(json)]
    private var userIdsExactFilter: List<String>? = null
    private var nicknameContainsFilter: String? = null
    private var nicknameStartsWithFilter: String? = null
    private var nicknameExactMatchFilter: String? = null

    init {
        // Only the filter matching the member query type gets the values.
        val queryType = params.queryType
        // Copied for every query type, but sent only when the include filter is set and non-empty.
        userIdsIncludeFilterQueryType = params.filterOperator
        // Example: with queryType MEMBERS_EXACTLY_IN, only userIdsExactFilter receives the list
        // and the other four stay null.
        userIdsIncludeFilter =
            if (queryType == MemberQueryType.MEMBERS_INCLUDE_IN) params.memberFilterValues else null
        userIdsExactFilter =
            if (queryType == MemberQueryType.MEMBERS_EXACTLY_IN) params.memberFilterValues else null
        // The nickname filters keep only the first element; first() throws on an empty list, so
        // for these types the list must be null or non-empty.
        nicknameContainsFilter =
            if (queryType == MemberQueryType.MEMBERS_NICKNAME_CONTAINS) params.memberFilterValues?.first() else null
        nicknameStartsWithFilter =
            if (queryType == MemberQueryType.MEMBERS_NICKNAME_STARTS_WITH) params.memberFilterValues?.first() else null
        nicknameExactMatchFilter =
            if (queryType == MemberQueryType.MEMBERS_NICKNAME_EXACT_MATCH) params.memberFilterValues?.first() else null
    }

    /**
     * Fetches the next page of group channels in the background. The handler is notified
     * right away when there is no next page or a query is already in progress.
     *
     * @param handler the callback for the channel list query (cannot be null)
     */
    @Synchronized
    fun next(handler: GroupChannelListQueryResultHandler) {
        // Checked before querying, so a finished query always gets this first notifier case, even
        // while a fetch is marked busy.
        if (!hasNext) {
            MessagingSdk.postOnThread(
                GroupChannelListResultNotifier(handler, 0)
            )
            return
        }

        if (querying) {
            MessagingSdk.postOnThread(
                GroupChannelListResultNotifier(handler, 1)
            )
            return
        }

        // Set inside the @Synchronized method, which locks on this instance, so two threads
        // calling next together cannot both pass the check above.
        querying = true

        val executor = ThreadPool.executor
        TaskRunner.execute(GroupChannelListChatTask(3, this@GroupChannelListQuery, handler))
    }

    /**
     * Synchronously fetches the next page of group channels and advances the paging token.
     */
    @JvmSynthetic
    @Throws(ApiException::class)
    internal fun nextBlocking(): List<GroupChannel> {
        GimLogger.debug("nextBlocking()")

        val chatClient = GimChatClient.getInstance()
        // Snapshot taken before the request; this.token is overwritten only after a response is
        // parsed.
        val token = this.token

        // Fails before anything is built when there is no current user, because the path needs
        // that user's id.
        if (getCurrentUser() == null) throw ApiUtils.connectionError("Connection must be made.")
        val path = String.format(ApiEndpoint.USERS_USERID_MYGROUPCHANNELS.path(), CurrentUser.userId())
        val queryParams = HashMap<String?, String?>()

        // Queries params which doesn't need to be checked null
        if (!TextUtils.isEmpty(token)) queryParams["token"] = token
        // Booleans are sent as "true" or "false"; receipts and members are always requested.
        queryParams["limit"] = limit.toString()
        queryParams["show_read_receipt"] = true.toString()
        queryParams["show_delivery_receipt"] = true.toString()
        queryParams["show_member"] = true.toString()
        queryParams["show_empty"] = includeEmpty.toString()
        queryParams["show_frozen"] = includeFrozen.toString()
        queryParams["show_metadata"] = includeMetadata.toString()

        queryParams["order"] = order.value
        val isAlphabetical = order.value.equals("metadata_value_alphabetical")

        // Mode filters are added only when set, using their value strings as they are.
        publicChannelFilter?.let { queryParams["public_mode"] = it.value }
        superChannelFilter?.let { queryParams["super_mode"] = it.value }
        hiddenChannelFilter?.let { queryParams["hidden_mode"] = it.value }
        unreadChannelFilter?.let { queryParams["unread_filter"] = it.value }
        queryParams["member_state_filter"] = myMemberStateFilter.value

        // List-valued filters go into this separate map, passed as the third argument to
        // chatClient.get, while queryParams holds only strings.
        val params = HashMap<String?, Collection<String?>?>()
        // An empty list is treated the same as no filter.
        if (customTypesFilter?.isNotEmpty() == true) params["custom_types"] = customTypesFilter

        userIdsIncludeFilter?.let {
            if (it.isNotEmpty()) {
                // query_type is sent only together with the include filter.
                if (userIdsIncludeFilterQueryType != null) queryParams["query_type"] =
                    userIdsIncludeFilterQueryType!!.value
                params[MemberQueryType.MEMBERS_INCLUDE_IN.key] = it
            }
        }

        userIdsExactFilter?.let {
            if (it.isNotEmpty()) {
                params[MemberQueryType.MEMBERS_EXACTLY_IN.key] = it
            }
        }

        // Nickname filters are single strings, so they go in the query string; only null is
        // skipped, so an empty string is still sent.
        nicknameContainsFilter?.let {
            queryParams[MemberQueryType.MEMBERS_NICKNAME_CONTAINS.key] = it
        }

        nicknameStartsWithFilter?.let {
            queryParams[MemberQueryType.MEMBERS_NICKNAME_STARTS_WITH.key] = it
        }

        nicknameExactMatchFilter?.let {
            queryParams[MemberQueryType.MEMBERS_NICKNAME_EXACT_MATCH.key] = it
        }

        // A null response skips all parsing: an empty list is returned and token and hasNext keep
        // their previous values.
        var json: JsonElement? = chatClient.get(path, queryParams, params)
        var nextToken: String? = ""
        var channelsJson: JsonArray? = null

        if (json != null) {
            val rootJson = json.asJsonObject

            if (rootJson.has("next")) {
                val nextElement = rootJson.get("next")
                // Example: "next":"abc" gives token "abc" and hasNext true; a null, missing or
                // non-primitive "next" gives token "" and hasNext false, so later next calls are
                // answered without fetching.
                nextToken = when (nextElement) {
                    is JsonPrimitive -> nextElement.asString
                    is JsonNull -> null
                    else -> {
                        GimLogger.warn(
                            ErrorMessages.format("Json parse expected: ", String::class.java, nextElement)
                        )
                        null
                    }
                }
            } else {
                nextToken = null
            }
            this.token = nextToken ?: ""
            this.hasNext = this.token.isNotEmpty()

            if (rootJson.has("channels")) {
                val channelsElement = rootJson.get("channels")
                // Only a JSON array yields channels; any other value ends in an empty list,
                // although the token has already been updated for this page.
                channelsJson = when (channelsElement) {
                    is JsonPrimitive -> null
                    is JsonArray -> channelsElement
                    is JsonNull -> null
                    else -> {
                        GimLogger.warn(
                            ErrorMessages.format("Json parse expected: ", JsonArray::class.java, channelsElement)
                        )
                        null
                    }
                }
            }

            if (channelsJson != null) {
                json =
                    channelsJson

                val channels = mutableListOf<GroupChannel>()
                val channelElements = json.asJsonArray

                for (channelElement in channelElements) {
                    // Each channel carries the response's timestamp.
                    if (rootJson.has("ts")) {
                        // Changes the response element in place so the channel is created with the
                        // response's "ts" value.
                        channelElement.asJsonObject.addProperty(
                            "ts", with(ChannelFetcher) { rootJson.getTimestamp() }
                        )
                    }

                    // Results that are not a GroupChannel are left out, so the list can hold fewer
                    // entries than the array.
                    val channel = ChannelCache.instance.createChannel(ChannelType.GROUP, channelElement.asJsonObject)

                    when (channel) {
                        is GroupChannel -> {
                            channels.add(channel)
                        }
                    }
                }

                return channels
            }
        }

        return emptyList()
    }

    /**
     * The channel sync: reads every remaining page in turn on the caller's thread, caching each
     * page's channels, recording them as synced for this query's order and queueing their message
     * sync. A query already fetching is left alone.
     */
    internal fun startSync() {
        synchronized(this) {
            if (querying) return
            querying = true
        }
        try {
            while (hasNext) {
                val channels = nextBlocking()
                ChannelCache.instance.upsertChannels(channels)
                ChannelSyncManager.instance.updateSyncedUrls(order, channels, null)
                MessageSyncManager.syncChannels(channels)
            }
        } catch (e: ApiException) {
            GimLogger.warn("channel sync stopped: $e")
        } finally {
            synchronized(this) { querying = false }
        }
    }

    override fun toString(): String {
        // Prints the paging token along with every filter; fields this class does not have are
        // printed as a fixed "null".
        return "GroupChannelListQuery(" + "token='" + token + '\'' + ", hasNext=" + hasNext + ", limit=" + limit + ", includeEmpty=" + includeEmpty + ", includeFrozen=" + includeFrozen + ", includeMetadata=" + includeMetadata + ", order=" + order + ", superChannelFilter=" + superChannelFilter + ", publicChannelFilter=" + publicChannelFilter + ", unreadChannelFilter=" + unreadChannelFilter + ", hiddenChannelFilter=" + hiddenChannelFilter + ", myMemberStateFilter=" + myMemberStateFilter + ", customTypeStartsWithFilter=null" + ", customTypesFilter=" + customTypesFilter + ", userIdsIncludeFilter=" + userIdsIncludeFilter + ", userIdsIncludeFilterQueryType=" + userIdsIncludeFilterQueryType + ", userIdsExactFilter=" + userIdsExactFilter + ", nicknameContainsFilter=" + nicknameContainsFilter + ", nicknameStartsWithFilter=" + nicknameStartsWithFilter + ", nicknameExactMatchFilter=" + nicknameExactMatchFilter + ", channelNameContainsFilter=null" + ", channelNameStartsWithFilter=null" + ", channelNameExactMatchFilter=null" + ", metaDataKey=null" + ", metaDataOrderKeyFilter=null" + ", metaDataValues=null" + ", metaDataValueStartsWith=null" + ')'
    }
}
