/*
 * Runs one of several background jobs chosen by the integer taskType that each constructor fixes:
 * type 0 fetches a channel, 1 registers a push token, 2 unregisters it, 3 updates the current
 * user's nickname and profile URL, and any other value runs the start-up work after a connection
 * attempt. call() does the work on a worker thread and either returns a result or throws
 * ApiException. deliver() then receives that result or exception and casts the untyped callback
 * according to the same taskType. param0 and param1 hold different things for each type, so the
 * constructors, call() and deliver() must agree on which slot holds what.
 */
package app.channel

import app.cache.AppPrefs
import app.cache.ChannelCache
import app.cache.MessageCache
import app.cache.UserCache
import app.channel.query.ChannelSyncOrder
import app.chat.ResultDispatcher
import app.chat.UnregisterResultHandler
import app.chat.sync.BaseChannel
import app.chat.sync.ChannelType
import app.concurrent.TaskBase
import app.connection.getCurrentUser
import app.connection.usesLocalCache
import app.exception.ApiException
import app.session.CurrentUser
import app.util.ErrorMessages
import app.logging.ChatLogger
import app.push.PushStatus
import app.push.PushTokenType
import app.sdk.MessagingSdk
import app.session.ConnectionManager
import app.sync2.AutoResender
import app.sync2.MessageSyncManager
import app.user.ChatUser
import app.util.ApiUtils
import app.worker.submitJob
import chat.bridge.ChatResultHandler
import chat.sdk.ApiEndpoint
import chat.sdk.GimChatClient as ChatApiClient
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.io.Serializable

class ConnectionTask : TaskBase<Any?> {
    /**
     * Selects the branch in both call() and deliver(). Only 0 to 3 are matched explicitly, and
     * every other value takes the connection branch.
     */
    val taskType: Int
    /**
     * Holds the push token type (types 1 and 2), the channel type (0), the profile URL (3) or the
     * connection ApiException (4). param1 holds the token, channel URL, nickname or ChatUser in
     * the same order.
     */
    val param0: Serializable?
    val param1: Any?
    val callback: Any?

    // Task type 1 registers a push token, task type 2 unregisters it.
    constructor(type: PushTokenType, token: String, callback: Any?, taskType: Int) : super(0) {
        // deliver() casts callback by this value, so the value passed must be 1 or 2 to match a
        // ChatResultHandler or an UnregisterResultHandler.
        this.taskType = taskType
        this.param0 = type
        this.param1 = token
        this.callback = callback
    }

    /**
     * The casts of callback to a function type and to handler types cannot be checked at run time.
     */
    @Suppress("UNCHECKED_CAST")
    override fun deliver(result: Any?, apiException: ApiException?) {
        when (taskType) {
            0 -> {
                // result is whatever call() returned for type 0, or null when it threw.
                val channel = result as BaseChannel?
                (callback as (BaseChannel?, ApiException?) -> Unit).invoke(channel, apiException)
                return
            }
            1 -> {
                val pushStatus = result as PushStatus?
                val chatResultHandler = callback as ChatResultHandler?
                if (chatResultHandler != null) {
                    // An exception takes priority over any result and is reported as
                    // PushStatus.ERROR together with the exception.
                    if (apiException != null) {
                        chatResultHandler.onRegistered(PushStatus.ERROR, apiException)
                    } else {
                        // The non-null assertion holds because call() for type 1 returns either
                        // SUCCESS or PENDING whenever it does not throw.
                        chatResultHandler.onRegistered(pushStatus!!, null)
                    }
                }
                return
            }
            2 -> {
                (callback as UnregisterResultHandler).onResult(apiException)
                return
            }
            3 -> {
                (callback as ResultDispatcher).onResult(apiException)
                return
            }
            else -> {
                (callback as ConnectionManager).notifyConnectHandlers(param1 as ChatUser?, param0 as ApiException?)
                return
            }
        }
    }

    @Throws(ApiException::class)
    override fun call(): Any? {
        when (taskType) {
            0 -> return ChannelFetcher.fetchChannelFromApi(param0 as ChannelType, param1 as String, false)
            1 -> {
                val pushStatus: PushStatus
                // Without a user in the SDK config, no request is sent and the status is PENDING.
                // For example, registering a token before any login yields PENDING rather than an
                // error.
                if (MessagingSdk.getInstance().config.sessionState != null) {
                    val apiClient = ChatApiClient.getInstance()
                    val pushTokenType = param0 as PushTokenType
                    val token = param1 as String
                    // A configured user with no live connection throws, and deliver() turns the
                    // exception into PushStatus.ERROR.
                    if (getCurrentUser() == null) {
                        throw ApiUtils.connectionError("Connection must be made.")
                    }
                    // The endpoint path template is filled with the current user id and the token
                    // type's value, and the token itself goes in the JSON body.
                    val url = String.format(
                        ApiEndpoint.USERS_USERID_PUSH_REGISTER.path(),
                        CurrentUser.userId(),
                        pushTokenType.value
                    )
                    val jsonObject = JsonObject()
                    // GCM and APNS tokens use different body keys. Any other token type sends an
                    // empty body.
                    when (pushTokenType) {
                        PushTokenType.GCM -> jsonObject.addProperty("gcm_reg_token", token)
                        PushTokenType.APNS, PushTokenType.APNS_VOIP -> jsonObject.addProperty("apns_device_token", token)
                        else -> {}
                    }
                    apiClient.post(jsonObject, url)
                    // SUCCESS is set only after post() returns without throwing.
                    pushStatus = PushStatus.SUCCESS
                } else {
                    pushStatus = PushStatus.PENDING
                }
                return pushStatus
            }
            2 -> {
                val apiClient = ChatApiClient.getInstance()
                val pushTokenType = param0 as PushTokenType
                val token = param1 as String
                // Unlike registration, there is no PENDING path, and a missing connection throws
                // straight away.
                if (getCurrentUser() == null) {
                    throw ApiUtils.connectionError("Connection must be made.")
                }
                // Here the token is part of the URL path, so it is URL-encoded before being
                // formatted in.
                val url = String.format(
                    ApiEndpoint.USERS_USERID_PUSH_UNREGISTER.path(),
                    CurrentUser.userId(),
                    pushTokenType.value,
                    ApiUtils.urlEncode(token)
                )
                return apiClient.deleteRequest(JsonObject(), url)
            }
            3 -> {
                val apiClient = ChatApiClient.getInstance()
                // The type 3 constructor stores the nickname in param1 and the profile URL in
                // param0.
                val nickname = param1 as String
                val profileUrl = param0 as String?
                if (getCurrentUser() == null) {
                    throw ApiUtils.connectionError("Connection must be made.")
                }
                val jsonObject = JsonObject()
                jsonObject.addProperty("nickname", nickname)
                // A null profile URL leaves the key out of the request body, and the nickname is
                // always sent.
                if (profileUrl != null) {
                    jsonObject.addProperty("profile_url", profileUrl)
                }
                val jsonElement = apiClient.put(jsonObject, String.format(ApiEndpoint.USERS_USERID.path(), CurrentUser.userId()))
                // The local user is changed only after the PUT returns, and only if a user is
                // still configured.
                val currentUser = MessagingSdk.getInstance().config.sessionState
                if (currentUser != null) {
                    val responseObject = jsonElement!!.asJsonObject
                    var newNickname: String? = null
                    // A string primitive is taken as the new value, while JsonNull is skipped
                    // silently and any other JSON shape is logged as a parse warning.
                    if (responseObject.has("nickname")) {
                        val element = responseObject.get("nickname")
                        if (element is JsonPrimitive) {
                            newNickname = element.asString
                        } else if (element !is JsonNull) {
                            ChatLogger.warn(ErrorMessages.format("Json parse expected: ", String::class.java, element))
                        }
                    }
                    // An absent, null or non-primitive nickname keeps the old value. For example,
                    // a response of {"nickname":null} leaves the nickname unchanged.
                    currentUser.nickname = newNickname ?: currentUser.nickname
                    var newProfileUrl: String? = null
                    if (responseObject.has("profile_url")) {
                        val element = responseObject.get("profile_url")
                        if (element is JsonPrimitive) {
                            newProfileUrl = element.asString
                        } else if (element !is JsonNull) {
                            ChatLogger.warn(ErrorMessages.format("Json parse expected: ", String::class.java, element))
                        }
                    }
                    currentUser.profileUrl = newProfileUrl ?: currentUser.profileUrl
                    // The whole response object is persisted, not just the two fields read above.
                    ChatUser.saveUserJson(responseObject)
                }
                return jsonElement
            }
            else -> {
                // Starts the local caching jobs after a connection attempt.
                val apiException = param0 as ApiException?
                ChatLogger.debugException(null, null, "startLocalCachingJobs.")
                val sdk = MessagingSdk.getInstance()
                // All start-up work requires local caching and a configured user; otherwise this
                // branch only logs and returns null.
                if (sdk.config.useLocalCache.get() && sdk.config.sessionState != null) {
                    val initialized = MessagingSdk.cacheCleared
                    // The cache loads run only while the shared initialized flag is false. It is
                    // set to true below, so later connection tasks skip them.
                    if (!initialized.get()) {
                        ChatLogger.debugException(null, null, "loading from db")
                        ChatLogger.debug("load all channel start()")
                        // The three loads are submitted as separate jobs. The order of these calls
                        // is the order of submission, not of completion.
                        submitJob(ChannelCache.instance, { it.loadAllChannels() })
                        ChatLogger.debug("load all local messages start()")
                        submitJob(MessageCache.instance, { it.loadAllLocalMessages() })
                        ChatLogger.debug("load all user start()")
                        submitJob(UserCache.instance, { it.loadAllUsers() })
                        ChatLogger.debug("loadAllPendingMessages()")
                        // The per-key lists of pending messages are flattened into one list while
                        // the lock is held. A closed cache contributes nothing.
                        val pendingMessages = if (!MessageCache.isLoggedOut()) {
                            val lock = MessageCache.lock
                            lock.lock()
                            try {
                                MessageCache.pendingMessages.values.flatMap { it }
                            } finally {
                                lock.unlock()
                            }
                        } else {
                            emptyList()
                        }
                        // Pending messages are queued before AutoResender is marked connected
                        // further down, so resendAll() can include them.
                        AutoResender.queue.addAll(pendingMessages)
                        initialized.set(true)
                    }
                    // Syncing and resending happen only after a successful connection. A failed
                    // attempt still gets the caches loaded.
                    if (apiException == null) {
                        val channelSyncManager = ChannelSyncManager.instance
                        // Holding the manager's lock keeps concurrent connection tasks from
                        // starting channel syncs at the same time.
                        synchronized(channelSyncManager) {
                            ChatLogger.debugException(null, null, "syncChannels()")
                            if (usesLocalCache()) {
                                val accessToken = ChatApiClient.getInstance().getAccessToken()
                                // A null or empty access token is treated as never having
                                // connected, and the sync is skipped.
                                if (accessToken != null && accessToken.length != 0) {
                                    if (getCurrentUser() == null) {
                                        ChatLogger.debugException(null, null, "return (A user is not exists. Connection must be made first.)")
                                    } else {
                                        val sharedPreferences = AppPrefs.prefs
                                        // Reads the sync order stored by
                                        // ChannelSyncManager.saveSyncState. The value is -1 when
                                        // prefs are unavailable or nothing has been saved.
                                        val i = if (sharedPreferences != null) sharedPreferences.getInt("KEY_FASTEST_COMPLETED_ORDER", -1) else -1
                                        var channelSyncOrder: ChannelSyncOrder? = null
                                        // With -1 the order stays null, which forces the full sync
                                        // path below.
                                        if (i != -1) {
                                            // Unknown stored values fall back to the latest-last-message order.
                                            channelSyncOrder = ChannelSyncOrder.LATEST_LAST_MESSAGE
                                            for (candidate in ChannelSyncOrder.values()) {
                                                if (candidate.ordinal == i) {
                                                    channelSyncOrder = candidate
                                                    break
                                                }
                                            }
                                        }
                                        // After a completed sync, only change logs are requested.
                                        // For example, a stored value equal to CHRONOLOGICAL's
                                        // value requests CHRONOLOGICAL change logs and starts no
                                        // queries.
                                        if (ChannelSyncManager.isChannelSyncComplete && channelSyncOrder != null) {
                                            channelSyncManager.requestChangeLogs(channelSyncOrder)
                                        } else {
                                            // Otherwise every registered query is started, and
                                            // change logs are requested for each query's order.
                                            for (groupChannelListQuery in ChannelSyncManager.listQueries.values) {
                                                val startChannelSync = channelSyncManager.startChannelSync(groupChannelListQuery)
                                                // A null executor means that query is already
                                                // syncing. Change logs are still requested for its
                                                // order.
                                                if (startChannelSync != null) {
                                                    ChannelSyncManager.runningServices.add(startChannelSync)
                                                    ChannelSyncManager.syncingOrders.add(groupChannelListQuery.order)
                                                }
                                                channelSyncManager.requestChangeLogs(groupChannelListQuery.order)
                                            }
                                        }
                                    }
                                } else {
                                    ChatLogger.debugException(null, null, "return (GIMChat connection must have been made once at least)")
                                }
                            }
                        }
                        val messageSyncManager = MessageSyncManager
                        val config = MessagingSdk.getInstance().config
                        if (config.useLocalCache.get()) {
                            // The number of sync threads is capped at 4. For example, a session
                            // maximum of 8 gives 4, and a maximum of 2 stays 2.
                            messageSyncManager.start(Math.min(config.sessionInfo.maxSyncThreads, 4))
                        } else {
                            // useLocalCaching is read again here, so if it was switched off after
                            // the check above, message sync is stopped instead.
                            MessageSyncManager.disposeAll()
                        }
                        val autoResender = AutoResender
                        synchronized(autoResender) {
                            ChatLogger.debugException(null, "AUTO_RESENDER", "onConnected")
                            // The connected flag is set inside the resender's lock before
                            // resendAll() runs.
                            AutoResender.running.set(true)
                            autoResender.resendHeadAndRepeat()
                        }
                    }
                }
                // deliver() for this type never reads the result.
                return null
            }
        }
    }

    constructor(channelType: ChannelType, channelUrl: String, completion: (BaseChannel?, ApiException?) -> Unit) : super(0) {
        this.taskType = 0
        this.param0 = channelType
        this.param1 = channelUrl
        this.callback = completion
    }

    /**
     * This is the only constructor that sets type 4, the value that reaches the connection branch.
     */
    constructor(connectionManager: ConnectionManager, apiException: ApiException?, currentUser: ChatUser?) : super(0) {
        this.taskType = 4
        this.callback = connectionManager
        this.param0 = apiException
        this.param1 = currentUser
    }

    /**
     * profileUrl is stored in param0, while the nickname goes to param1.
     */
    constructor(nickname: String, profileUrl: String?, resultDispatcher: ResultDispatcher) : super(0) {
        this.taskType = 3
        this.param1 = nickname
        this.param0 = profileUrl
        this.callback = resultDispatcher
    }
}
