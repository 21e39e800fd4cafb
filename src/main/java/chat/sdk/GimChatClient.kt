/*
 * Builds and sends JSON requests to a chat service's REST API over OkHttp, through one
 * process-wide instance. init must run before getInstance, which throws otherwise, and init also
 * sets up the shared preferences that AccessTokenStore uses for stored access tokens. Each message and
 * channel method checks for a connected current user, fills a JsonObject of parameters, formats an
 * endpoint URL and passes both to post or get. Those wrap httpClient in a fresh ApiClient and
 * return the JsonElement it produces. Query URLs come from buildUrl, and request IDs live in a set
 * shared across threads.
 */
package chat.sdk

import android.content.Context
import android.text.TextUtils
import app.channel.ServerSideData
import app.chat.sync.ChannelType
import app.concurrent.ThumbnailSerializer
import app.connection.LogLevel
import app.connection.getCurrentUser
import app.exception.ApiException
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.Gson
import app.logging.GimLogger
import app.message2.AppleCriticalAlertOptions
import app.message2.Audience
import app.message2.MessageMetaArray
import app.message2.PushNotificationDeliveryOption as PushOption
import app.message2.ThumbnailSize
import app.message3.GroupChannelChangeLogsParams
import app.ping.PluginHelpers
import app.poll.codec.MessageCodec
import app.session.CurrentUser
import app.storage.AccessTokenStore
import app.util.JsonHelpers
import app.worker.EvictConnectionsThread
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.TimeUnit

/**
 * Holds two OkHttp clients built once per instance, plus the cached access token; callers reach it
 * through getInstance after init.
 */
class GimChatClient {

    companion object {

        /**
         * Set once by init and never reset here; getInstance reads it under the same companion
         * lock.
         */
        @JvmField
        var instance: GimChatClient? = null

        /**
         * Shared by toRequestBody for every outgoing request body.
         */
        @JvmField
        val SERIALIZER = Gson()

        @JvmField
        val JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()

        /**
         * CopyOnWriteArraySet lets addRequestId and removeRequestId run from any thread without
         * extra locking. Adding an ID that is already present leaves the set unchanged, and
         * removing an absent ID does nothing.
         */
        @JvmField
        val requestIds = CopyOnWriteArraySet<String>()

        /**
         * Returns the instance, or logs an error and throws RuntimeException when init has not
         * run, so callers never receive null.
         */
        @JvmStatic
        @Synchronized fun getInstance(): GimChatClient = instance ?: run {
            GimLogger.errorException(null, "GIMChat instance hasn't been initialized. Try GIMChat.init().")
            throw RuntimeException("GIMChat instance hasn't been initialized.")
        }

        /**
         * A second call does nothing, whatever context is passed, because instance is already set.
         * The preferences come from the application context, not the one passed in. The
         * check-then-set on AccessTokenStore.preferences runs under AccessTokenStore's class lock, so code that
         * takes the same lock assigns it at most once.
         */
        @JvmStatic
        @Synchronized fun init(context: Context) {
            if (instance == null) {
                instance = GimChatClient()
                val applicationContext = context.applicationContext
                synchronized(AccessTokenStore::class.java) {
                    if (AccessTokenStore.preferences == null) {
                        AccessTokenStore.preferences = applicationContext.applicationContext
                            .getSharedPreferences("com.gamania.gim.keystore", Context.MODE_PRIVATE)
                    }
                }
            }
        }

        @JvmStatic
        fun addRequestId(requestId: String) {
            GimLogger.debugException(null, null, "add requestId: $requestId")
            requestIds.add(requestId)
        }

        @JvmStatic
        fun removeRequestId(requestId: String) {
            GimLogger.debugException(null, null, "remove requestId: $requestId")
            requestIds.remove(requestId)
        }

        /**
         * Encodes every key and value, joins each list into one comma-separated value, and appends
         * all pairs after a '?'. For example, params {a: x} and listParams {ids: [1, 2]} give
         * urlString?a=x&ids=1,2, but pair order follows HashMap iteration and is not fixed. When
         * both maps are null or empty, urlString is returned unchanged. A key present in both maps
         * keeps its list value, because listParams are written second.
         */
        @JvmStatic
        fun buildUrl(urlString: String, params: Map<String?, String?>?, listParams: Map<String?, Collection<String?>?>?): String {
            var urlString = urlString

            // Encode
            val queryParams = HashMap<String?, String?>()
            if (params != null && !params.isEmpty()) {
                for ((key, value) in params) {
                    queryParams[PluginHelpers.urlEncode(key)] = PluginHelpers.urlEncode(value)
                }
            }

            if (listParams != null && !listParams.isEmpty()) {
                for ((key, value) in listParams) {
                    // A null collection is stored as a null value rather than being skipped.
                    queryParams[PluginHelpers.urlEncode(key)] = if (value != null) {
                        val output = StringBuilder()
                        var separator = ""
                        for (item in value) {
                            output.append(separator)
                            output.append(PluginHelpers.urlEncode(item))
                            // The separator starts empty, so there is no leading comma: [a] yields
                            // "a", [a, b] yields "a,b", and an empty collection yields an empty
                            // string. The commas themselves are appended without encoding.
                            separator = ","
                        }
                        output.toString()
                    } else null
                }
            }

            // Append query params.
            if (!queryParams.isEmpty()) {
                val query = StringBuilder()
                if (!queryParams.isEmpty()) {
                    for ((key, value) in queryParams) {
                        // '&' goes only between pairs, so the first pair follows '?' directly.
                        if (query.isNotEmpty()) query.append("&")
                        query.append(String.format("%s=%s", key, value))
                    }
                }

                urlString = "$urlString?$query"
            }

            return urlString
        }

        /**
         * Serializes with the shared SERIALIZER, logs the JSON at verbose level and wraps it with
         * JSON_MEDIA_TYPE. post, put and deleteRequest all build their bodies here.
         */
        @JvmStatic
        fun toRequestBody(body: JsonObject): RequestBody {
            val serialized = SERIALIZER.toJson(body)
            GimLogger.log(LogLevel.VERBOSE, null, "API request body: $serialized", null)
            return serialized.toRequestBody(JSON_MEDIA_TYPE)
        }
    }

    /**
     * Used by get, post, put and deleteRequest, each through a new ApiClient.
     */
    @JvmField
    val httpClient: OkHttpClient

    /**
     * Built from a builder taken from httpClient in the constructor, so it starts from
     * httpClient's setup.
     */
    @JvmField
    val longTimeoutClient: OkHttpClient

    /**
     * An empty or null value counts as not loaded, and getAccessToken then tries
     * AccessTokenStore.loadAccessToken.
     */
    @JvmField
    var accessToken: String? = ""

    /**
     * httpClient must be built first, because longTimeoutClient's builder is taken from it.
     */
    constructor() {
        val builder = OkHttpClient.Builder()
        val clientHook = HttpClientHook(0)
        // Set the hook on the builder as its Dns.
        builder.dns(clientHook)
        httpClient = builder.build()

        // Second client with 60-second timeouts.
        val longTimeoutBuilder = httpClient.newBuilder()
        longTimeoutBuilder.writeTimeout(60000L, TimeUnit.MILLISECONDS)
        longTimeoutBuilder.readTimeout(60000L, TimeUnit.MILLISECONDS)
        longTimeoutClient = longTimeoutBuilder.build()
    }

    fun getAccessToken(): String? = synchronized(this) {
        if (TextUtils.isEmpty(accessToken)) {
            accessToken = AccessTokenStore.loadAccessToken()
        }

        return@synchronized accessToken
    }

    /**
     * Returns false for null or an unchanged token; otherwise it caches the token and returns
     * true. With a connected user, the token is saved under that user's ID. Without one, every
     * entry in AccessTokenStore.preferences is cleared instead, so earlier stored data is removed.
     * Example: setting "abc" twice returns true, then false.
     */
    @Synchronized
    fun setAccessToken(accessToken: String?): Boolean {
        if (accessToken == null) {
            return false
        }

        if (this.accessToken == accessToken) {
            return false
        }

        this.accessToken = accessToken

        val user = getCurrentUser()
        if (user != null) {
            AccessTokenStore.saveAccessToken(user.userId, accessToken)
            return true
        }

        // No current user: clear the stored preferences.
        AccessTokenStore.preferences?.edit()?.clear()?.apply()
        return true
    }

    /**
     * Requires a connected user and otherwise throws the error from PluginHelpers.createError. It
     * posts a FILE message to the messages endpoint formatted with the channel type value and the
     * encoded channel URL. Optional fields are sent only when set: strings when non-null, fileSize
     * only when positive and flags only when true, so a zero size or a false flag is left out
     * rather than sent.
     */
    @Throws(ApiException::class)
    fun createFileMessage(channelType: ChannelType, reqId: String,
                          parentMessageId: Long, channelUrl: String,
                          fileUrl: String, fileName: String?,
                          fileSize: Int, fileType: String?,
                          customType: String?, customField: String?,
                          thumbnailSizes: List<ThumbnailSize?>?, requireAuth: Boolean,
                          mentionType: Audience?, mentionedUserIds: List<String?>?,
                          pushOption: PushOption?, sortedMetaArray: List<MessageMetaArray?>?,
                          criticalAlertOptions: AppleCriticalAlertOptions?, replyToChannel: Boolean): JsonElement? {
        if (getCurrentUser() == null) {
            throw PluginHelpers.createError("Connection must be made.")
        }

        val url = String.format(ApiEndpoint.CHANNELTYPE_CHANNELURL_MESSAGES.url(), channelType.value, PluginHelpers.urlEncode(channelUrl))

        val params = JsonObject()

        params.addProperty("message_type", "FILE")
        // A positive parentMessageId makes this a reply and is sent as both root and parent ID;
        // zero or a negative value sends neither.
        if (parentMessageId > 0) {
            params.addProperty("root_message_id", parentMessageId)
            params.addProperty("parent_message_id", parentMessageId)
        }
        params.addProperty("user_id", getCurrentUser()!!.userId)
        params.addProperty("url", fileUrl)

        if (fileName != null) {
            params.addProperty("file_name", fileName)
        }

        if (fileSize > 0) {
            params.addProperty("file_size", fileSize)
        }

        if (fileType != null) {
            params.addProperty("file_type", fileType)
        }

        if (customType != null) {
            params.addProperty("custom_type", customType)
        }

        if (customField != null) {
            params.addProperty("custom_field", customField)
        }

        JsonHelpers.addList(params, "thumbnail_sizes", thumbnailSizes)

        if (requireAuth) {
            params.addProperty("require_auth", true)
        }

        if (mentionType != null) {
            params.addProperty("mention_type", mentionType.value)
        }

        if (mentionType == Audience.USERS && mentionedUserIds != null && !mentionedUserIds.isEmpty()) {
            val jsonArray = JsonArray()
            for (id in mentionedUserIds) {
                jsonArray.add(id)
            }

            params.add("mentioned_user_ids", jsonArray)
        }

        if (mentionType == Audience.USERS && mentionedUserIds != null && !mentionedUserIds.isEmpty()) {
            val jsonArray = JsonArray()
            for (id in mentionedUserIds) {
                jsonArray.add(id)
            }

            params.add("mentioned_user_ids", jsonArray)
        }

        // Only SUPPRESS is written; any other option, or null, leaves push_option out.
        if (pushOption == PushOption.SUPPRESS) {
            params.addProperty("push_option", "suppress")
        }

        if (sortedMetaArray != null && !sortedMetaArray.isEmpty()) {
            val jsonArray = JsonArray()
            for (pair in sortedMetaArray) {
                // Each entry is force-unwrapped, so a null element throws NullPointerException
                // before anything is posted.
                jsonArray.add(pair!!.toJson())
            }

            params.add("sorted_metaarray", jsonArray)
        }

        // An empty reqId leaves req_id out of the body.
        if (reqId.isNotEmpty()) {
            params.addProperty("req_id", reqId)
        }

        if (criticalAlertOptions != null) {
            params.add("apple_critical_alert_options", criticalAlertOptions.toJson())
        }

        if (replyToChannel) {
            params.addProperty("reply_to_channel", true)
        }

        return post(params, url)
    }

    /**
     * Sends one FILE message that carries several files as a "files" array. The parent, mention,
     * push, meta, req_id, alert and reply fields are handled the same way as in createFileMessage.
     */
    @Throws(ApiException::class)
    internal fun createMultipleFilesMessage(files: ArrayList<ServerSideData>, reqId: String,
                                   parentMessageId: Long, channelUrl: String,
                                   mentionType: Audience?, mentionedUserIds: List<String?>?,
                                   pushOption: PushOption?, sortedMetaArray: List<MessageMetaArray?>?,
                                   criticalAlertOptions: AppleCriticalAlertOptions?,
                                   replyToChannel: Boolean): JsonElement? {
        if (getCurrentUser() == null) {
            throw PluginHelpers.createError("Connection must be made.")
        }

        val url = String.format(ApiEndpoint.CHANNELTYPE_CHANNELURL_MESSAGES.url(), ChannelType.GROUP.value, PluginHelpers.urlEncode(channelUrl))

        val params = JsonObject()
        params.addProperty("message_type", "FILE")
        if (parentMessageId > 0) {
            params.addProperty("root_message_id", parentMessageId)
            params.addProperty("parent_message_id", parentMessageId)
        }
        params.addProperty("user_id", getCurrentUser()!!.userId)

        // Each file becomes an object with name, type and size, plus thumbnail_sizes when it has
        // at least one thumbnail.
        val fileJsonArray = JsonArray()
        for (file in files) {
            val fileJson = JsonObject()

            val thumbnails = file.thumbnails
            if (thumbnails != null && !thumbnails.isEmpty()) {
                val thumbnailJsonArray = JsonArray()
                for (thumbnail in thumbnails) {
                    thumbnailJsonArray.add(ThumbnailSerializer.instance.toJson(thumbnail))
                }

                fileJson.add("thumbnail_sizes", thumbnailJsonArray)
            }

            fileJson.addProperty("name", file.name)
            fileJson.addProperty("type", file.type)
            fileJson.addProperty("size", file.fileSize)

            // object_id takes precedence over url, and a file with neither gets no location field.
            val objectId = file.objectId
            if (objectId != null) {
                fileJson.addProperty("object_id", objectId)
            } else if (file.fileUrl != null) {
                fileJson.addProperty("url", file.fileUrl)
            }

            if (file.requireAuth) {
                JsonHelpers.addBoolean(fileJson, "require_auth", true)
            }

            fileJsonArray.add(fileJson)
        }

        params.add("files", fileJsonArray)

        if (mentionType != null) {
            params.addProperty("mention_type", mentionType.value)
        }

        if (mentionType == Audience.USERS && mentionedUserIds != null && !mentionedUserIds.isEmpty()) {
            val jsonArray = JsonArray()
            for (id in mentionedUserIds) {
                jsonArray.add(id)
            }

            params.add("mentioned_user_ids", jsonArray)
        }

        if (mentionType == Audience.USERS && mentionedUserIds != null && !mentionedUserIds.isEmpty()) {
            val jsonArray = JsonArray()
            for (id in mentionedUserIds) {
                jsonArray.add(id)
            }

            params.add("mentioned_user_ids", jsonArray)
        }

        if (pushOption == PushOption.SUPPRESS) {
            params.addProperty("push_option", "suppress")
        }

        if (sortedMetaArray != null && !sortedMetaArray.isEmpty()) {
            val jsonArray = JsonArray()
            for (pair in sortedMetaArray) {
                jsonArray.add(pair!!.toJson())
            }

            params.add("sorted_metaarray", jsonArray)
        }

        if (reqId.isNotEmpty()) {
            params.addProperty("req_id", reqId)
        }

        if (criticalAlertOptions != null) {
            params.add("apple_critical_alert_options", criticalAlertOptions.toJson())
        }

        if (replyToChannel) {
            params.addProperty("reply_to_channel", true)
        }

        return post(params, url)
    }

    /**
     * Requires a connected user. It posts a group channel with is_public false, is_distinct true
     * and custom_type normal_chat, adding the name only when one is given.
     */
    @Throws(ApiException::class)
    fun createGroupChannel(userIds: List<String?>, operatorIds: List<String?>?, channelName: String?): JsonElement? {
        if (getCurrentUser() == null) {
            throw PluginHelpers.createError("Connection must be made.")
        }

        val url = ApiEndpoint.GROUPCHANNELS.url()
        val params = JsonObject()
        val jsonArray = JsonArray()

        // LinkedHashSet drops duplicate IDs while keeping the caller's order, and the current
        // user's ID is appended only if absent. For example, [b, a, b] with current user a gives
        // [b, a].
        val members = LinkedHashSet(userIds)
        members.add(getCurrentUser()!!.userId)

        for (userId in members) {
            jsonArray.add(userId)
        }

        params.add("user_ids", jsonArray)


        // A non-null but empty operatorIds still sends an empty operator_ids array, while null
        // omits the key.
        if (operatorIds != null) {
            val operatorJsonArray = JsonArray()
            for (operatorId in operatorIds) {
                operatorJsonArray.add(operatorId)
            }

            params.add("operator_ids", operatorJsonArray)
        }

        params.addProperty("is_public", false)
        params.addProperty("is_distinct", true)

        if (channelName != null) {
            params.addProperty("name", channelName)
        }
        params.addProperty("custom_type", "normal_chat")

        return post(params, url)
    }

    /**
     * Requires a connected user and posts a MESG message. Unlike createFileMessage, a reply sets
     * only parent_message_id, with no root_message_id.
     */
    @Throws(ApiException::class)
    fun createUserMessage(channelType: ChannelType, reqId: String, parentMessageId: Long,
                          channelUrl: String, message: String?, data: String?,
                          customType: String?, mentionType: Audience?, mentionedMessageTemplate: String?,
                          mentionedUserIds: ArrayList<String?>?, pushOption: PushOption?, sortedMetaArray: ArrayList<MessageMetaArray?>?,
                          targetLangs: List<String?>?, criticalAlertOptions: AppleCriticalAlertOptions?,
                          replyToChannel: Boolean, pinMessage: Boolean, pollId: Long?): JsonElement? {
        if (getCurrentUser() == null) {
            throw PluginHelpers.createError("Connection must be made.")
        }

        val url = String.format(ApiEndpoint.CHANNELTYPE_CHANNELURL_MESSAGES.url(), channelType.value, PluginHelpers.urlEncode(channelUrl))

        val params = JsonObject()
        params.addProperty("message_type", "MESG")
        params.addProperty("user_id", getCurrentUser()!!.userId)

        if (parentMessageId > 0) {
            params.addProperty("parent_message_id", parentMessageId)
        }

        // message is added unconditionally, before the blank check below.
        params.addProperty("message", message)

        // URLs are extracted only when the message still has content after trimming characters up
        // to and including space. og_urls is added only when at least one URL is found.
        if (message != null && !message.trim { it <= ' ' }.isEmpty()) {
            val ogUrls = MessageCodec.extractUrls(message)
            if (!ogUrls.isEmpty()) {
                JsonHelpers.addList(params, "og_urls", ogUrls)
            }
        }

        if (data != null) {
            params.addProperty("data", data)
        }

        if (customType != null) {
            params.addProperty("custom_type", customType)
        }

        if (mentionType != null) {
            params.addProperty("mention_type", mentionType.value)
        }

        if (mentionedMessageTemplate != null) {
            params.addProperty("mentioned_message_template", mentionedMessageTemplate)
        }

        // mentioned_user_ids is sent only for the USERS audience with a non-empty list.
        if (mentionType == Audience.USERS && mentionedUserIds != null && !mentionedUserIds.isEmpty()) {
            val jsonArray = JsonArray()
            for (id in mentionedUserIds) {
                jsonArray.add(id)
            }

            params.add("mentioned_user_ids", jsonArray)
        }

        if (pushOption == PushOption.SUPPRESS) {
            params.addProperty("push_option", "suppress")
        }

        if (sortedMetaArray != null && !sortedMetaArray.isEmpty()) {
            val jsonArray = JsonArray()
            for (pair in sortedMetaArray) {
                jsonArray.add(pair!!.toJson())
            }

            params.add("sorted_metaarray", jsonArray)
        }

        // target_langs is sent only when at least one language is given.
        if (targetLangs != null && !targetLangs.isEmpty()) {
            val jsonArray = JsonArray()
            for (language in targetLangs) {
                jsonArray.add(language)
            }

            params.add("target_langs", jsonArray)
        }

        if (reqId.isNotEmpty()) {
            params.addProperty("req_id", reqId)
        }

        if (criticalAlertOptions != null) {
            params.add("apple_critical_alert_options", criticalAlertOptions.toJson())
        }

        if (replyToChannel) {
            params.addProperty("reply_to_channel", true)
        }

        if (pinMessage) {
            params.addProperty("pin_message", true)
        }

        // A null pollId omits poll_id; any non-null value, including 0, is sent.
        if (pollId != null) {
            params.addProperty("poll_id", pollId)
        }

        return post(params, url)
    }

    /**
     * Runs the same call on httpClient and longTimeoutClient, so both clients are covered.
     */
    fun cancelAllRequests() {
        GimLogger.debugException(null, null, "Cancel all API calls.")

        httpClient.dispatcher.cancelAll()
        longTimeoutClient.dispatcher.cancelAll()
    }

    /**
     * Starts EvictConnectionsThread on this client and returns without waiting. Any Throwable from
     * creating or starting the thread is printed, not rethrown.
     */
    fun evictAllConnections() {
        GimLogger.debugException(null, null, "Evict all connections.")

        try {
            val thread = EvictConnectionsThread(this, 2)
            thread.start()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Declared as an operator, so callers can write client[url, params, listParams], as
     * getChangeLogs does. It builds the query with buildUrl and sends it through a fresh ApiClient
     * on httpClient.
     */
    operator fun get(urlString: String, params: HashMap<String?, String?>,
                     listParams: HashMap<String?, Collection<String?>?>): JsonElement? {
        val client = ApiClient(httpClient, true)

        val url = buildUrl(urlString, params, listParams)

        return client.get(url)
    }

    /**
     * Creates a fresh ApiClient for each call, logs the path and body, sets the POST method with
     * the JSON body, then hands the built request to execute.
     */
    fun post(body: JsonObject, urlString: String): JsonElement? {
        val requestBody = toRequestBody(body)

        val client = ApiClient(httpClient, true)
        GimLogger.debugException(null, null, "path: $urlString, body: ${ApiClient.bodyToString(requestBody)}")
        val request = client.createRequestBuilder(urlString)
        request.method("POST", requestBody)

        return client.execute(request.build())
    }

    /**
     * Same flow as post, but with the PUT method.
     */
    fun put(body: JsonObject, urlString: String): JsonElement? {
        val requestBody = toRequestBody(body)

        val client = ApiClient(httpClient, true)
        GimLogger.debugException(null, null, "path: $urlString, body: ${ApiClient.bodyToString(requestBody)}")
        val request = client.createRequestBuilder(urlString)
        request.method("PUT", requestBody)

        return client.execute(request.build())
    }

    /**
     * buildUrl with no parameters returns urlString unchanged, so the URL is sent as given, with a
     * JSON body as in post and put.
     */
    fun deleteRequest(body: JsonObject, urlString: String): JsonElement? {
        val url = buildUrl(urlString, null, null)
        val requestBody = toRequestBody(body)

        val client = ApiClient(httpClient, true)
        GimLogger.debugException(null, null, "path: $url, body: ${ApiClient.bodyToString(requestBody)}")
        val request = client.createRequestBuilder(url)
        request.method("DELETE", requestBody)

        return client.execute(request.build())
    }

    /**
     * Requires a connected user and queries the current user's group channel change logs. token is
     * added only when non-empty, change_ts only when non-null and custom_types only when
     * non-empty, while the five show_ flags are always sent as "true". Example: token "abc",
     * changeTs 5 and no custom types give token=abc, change_ts=5 and the five flags as query
     * pairs.
     */
    @Throws(ApiException::class)
    fun getChangeLogs(token: String?, changeTs: Long?, channelChangeLogsParams: GroupChannelChangeLogsParams): JsonElement? {
        if (getCurrentUser() == null) {
            throw PluginHelpers.createError("Connection must be made.")
        }

        val url = String.format(ApiEndpoint.USERS_USERID_MYGROUPCHANNELS_CHANGELOGS.url(), CurrentUser.userId())

        val params = HashMap<String?, String?>()
        if (token != null && !TextUtils.isEmpty(token)) {
            params["token"] = token
        }

        if (changeTs != null) {
            params["change_ts"] = changeTs.toString()
        }

        val listParams = HashMap<String?, Collection<String?>?>()
        val customTypes = channelChangeLogsParams.customTypes
        if (customTypes != null && !customTypes.isEmpty()) {
            listParams["custom_types"] = customTypes
        }

        params["show_member"] = true.toString()
        params["show_read_receipt"] = true.toString()
        params["show_delivery_receipt"] = true.toString()
        params["show_empty"] = true.toString()
        params["show_frozen"] = true.toString()

        return this[url, params, listParams]
    }
}
