/*
 * Serves many unrelated callback interfaces from one object: `kind` picks the behaviour, and
 * `first` and `second` hold the two captured values that each behaviour casts back to its own
 * types. Overrides with a single behaviour ignore `kind`, while `a`, `apply`, `e`,
 * `onUserMessageAcked` and `applyChannelDaoUpdate` branch on it, so a `kind` paired with the wrong
 * captured values fails at the first cast. `onMethodCall` is the widest path: it reads a named
 * call and its arguments, checks them, and hands the work to channel lookups, queued API tasks or
 * the shared connection manager. It replies through `result`, either directly or through the
 * handler it builds. The other paths cover track selection, capture-session futures, trace
 * sections, cache clearing, DAO updates and sending a chat message through the fallback API.
 */
package app.chat

import app.command.AckHandler
import app.command.CommandRequest as AckResult
import app.command.CommandFallback as FallbackApi

import android.content.Context
import android.graphics.Point
import android.os.Trace
import android.text.TextUtils
import android.util.Log
import android.util.Pair
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ZoomState
import androidx.camera.core.impl.utils.executor.CameraXExecutors

import chat.sdk.GimChatClient

import blocking.BlockedUserListQuery

import chat.bridge.ChatResultHandler

import com.google.common.collect.ImmutableList
import com.google.common.util.concurrent.ListenableFuture
import com.google.gson.JsonParser
import blocking.QueryErrorTask
import blocking.UserApiTask

import app.chat.sync.BaseChannel
import app.chat.sync.ChannelCallbacks
import channel.ChannelResultAdapter
import app.chat.sync.ChannelType
import app.chat.sync.ResultCallback as EnterChannelHandler
import app.chat.sync.SuperChannelFilter
import app.chat.sync.OpenChannel
import app.chat.sync.DispatchTask as UserMessageAckTask

import com.gamania.cosmate.MainActivity

import connection.ConnectTask
import app.session.ConnectionManager
import connection.ExecutorTask

import app.sdk.MessagingSdk as ChatMain
import app.upload.UploadTask
import app.task.TaskRunner

import dao.CacheStatements as ChannelDao

import errors.ChatErrors

import app.exception.ApiException as ChatException

import app.listener.ResultListener as CompletionHandler

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import camera.CameraCallbacks

import app.logging.GimLogger as Logger

import lookup.ChannelFetcher

import app.message2.SendingStatus
import app.message2.MessageBody as UserMessage

import app.message3.GroupChannelListQueryParams as ChannelListQueryParams
import app.message3.InitParams
import app.message3.ChannelListType as SearchFilter
import app.message3.GroupChannelTotalUnreadChannelCountParams as UnreadCountParams

import app.message.ClientSupport
import app.message2.MessageMetaArray

import app.push.PushTokenType

import app.channel.query.ChannelOrder as ChannelListOrder
import app.channel.query.GroupChannelListQuery
import app.channel.query.ChannelHiddenFilter as HiddenChannelFilter

import app.connection.initializeSdk
import app.connection.getCurrentUser
import sdk.ConnectFailureTask

import app.connection.ConnectionState

import state.ChannelState

import app.cache.CacheSource as DaoCallback
import app.cache.AppPrefs as Preferences

import app.channel.ConnectionTask as ApiTask
import app.channel.ChannelSyncTask as CreateGroupChannelTask

import unnamed.ChannelActions

import app.user.ChatUser as User

import java.io.File
import java.io.FileInputStream
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/**
 * Callback object whose behaviour is selected by [kind]; [first] and [second] hold the captured values.
 */
class CallbackDispatcher(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
) :
    MethodChannel.MethodCallHandler,
    FallbackApi,
    AckHandler,
    h6.c_2,
    DaoCallback,
    f4.h_2,
    c1.i_2,
    c1.h_2,
    H6.a_2,
    G.a_2,
    f0.j_2,
    z1.m_2 {

    /**
     * Builds one result entry per track in `trackGroup`, in track order, and returns the built
     * list. Kind 22 first works out a pixel limit from the viewport and marks each track as inside
     * or outside it. Every other kind passes the captured language string through to each entry.
     * In both branches `formatSupport` is indexed by track, so it must have at least
     * `trackGroup.a` entries.
     */
    override fun create(rendererIndex: Int, trackGroup: Z0.TrackGroup, formatSupport: IntArray): ImmutableList<Any> {
        when (kind) {
            22 -> {
                val parameters = first as z1.i_2
                // Support flags are kept per renderer, so `rendererIndex` must be a valid index
                // into the captured array.
                val rendererSupport = (second as IntArray)[rendererIndex]
                val viewportWidth = parameters.e
                val viewportHeight = parameters.f
                val orientationMayChange = parameters.g
                // Smallest pixel count among formats that still fill the viewport
                var maxPixels: Int
                // The limit is only computed when both viewport dimensions are set. If either one
                // is `Int.MAX_VALUE`, `maxPixels` stays `Int.MAX_VALUE`, and the second loop then
                // counts every track as within the viewport.
                if (viewportWidth != Int.MAX_VALUE && viewportHeight != Int.MAX_VALUE) {
                    maxPixels = Int.MAX_VALUE
                    for (trackIndex in 0 until trackGroup.a) {
                        val format = trackGroup.d[trackIndex]
                        val width = format.s
                        val height = format.t_3
                        // Tracks with a zero or negative dimension, including -1, never narrow the
                        // limit.
                        if (width > 0 && height > 0) {
                            val maxHeight: Int
                            val maxWidth: Int
                            // When orientation may change and the track's orientation differs from
                            // the viewport's, the bounds are swapped. For example, with a
                            // 1920x1080 viewport and a 720x1280 track, `maxWidth` becomes 1080 and
                            // `maxHeight` becomes 1920.
                            if (orientationMayChange && (width > height) != (viewportWidth > viewportHeight)) {
                                maxHeight = viewportWidth
                                maxWidth = viewportHeight
                            } else {
                                maxWidth = viewportWidth
                                maxHeight = viewportHeight
                            }
                            val widthTimesMaxHeight = width * maxHeight
                            val heightTimesMaxWidth = height * maxWidth
                            val point: Point
                            // Cross-multiplying compares aspect ratios without division. If the
                            // track is relatively wider (`width*maxHeight >= height*maxWidth`),
                            // the point takes the full `maxWidth`; otherwise it takes the full
                            // `maxHeight`. The other coordinate is derived through `c1.v_2.g`.
                            if (widthTimesMaxHeight >= heightTimesMaxWidth) {
                                point = Point(maxWidth, c1.v_2.g(heightTimesMaxWidth, width))
                            } else {
                                point = Point(c1.v_2.g(widthTimesMaxHeight, height), maxHeight)
                            }
                            val formatWidth = format.s
                            val pixelCount = formatWidth * height
                            // A track qualifies if it reaches at least 98% of the point in both
                            // directions, and the smallest qualifying pixel count wins. With
                            // `point.x` = 1920 the width bound is `(1920*0.98).toInt()` = 1881. A
                            // 1920-wide track passes that check, and a 1280-wide track does not.
                            if (formatWidth >= (point.x * 0.98f).toInt() && height >= (point.y * 0.98f).toInt() && pixelCount < maxPixels) {
                                maxPixels = pixelCount
                            }
                        }
                    }
                } else {
                    maxPixels = Int.MAX_VALUE
                }
                val builder = ImmutableList.builder<Any>()
                for (trackIndex in 0 until trackGroup.a) {
                    val format = trackGroup.d[trackIndex]
                    val width = format.s
                    val pixelCount: Int
                    // A dimension of -1 leaves the pixel count unknown and marks it as -1.
                    if (width != -1 && format.t_3 != -1) {
                        pixelCount = width * format.t_3
                    } else {
                        pixelCount = -1
                    }
                    // An unknown pixel count (-1) only counts as within the viewport when no limit
                    // was found. Otherwise the track must not exceed the smallest qualifying pixel
                    // count.
                    val withinViewport = maxPixels == Int.MAX_VALUE || pixelCount != -1 && pixelCount <= maxPixels
                    builder.add(z1.VideoTrackInfo(rendererIndex, trackGroup, trackIndex, parameters, formatSupport[trackIndex], rendererSupport, withinViewport))
                }
                return builder.build()
            }
            else -> {
                // Every kind other than 22 comes here and reads `second` as a nullable language
                // string instead of a support array.
                val parameters = first as z1.i_2
                val language = second as String?
                val builder = ImmutableList.builder<Any>()
                for (trackIndex in 0 until trackGroup.a) {
                    builder.add(z1.TextTrackInfo(rendererIndex, trackGroup, trackIndex, parameters, formatSupport[trackIndex], language))
                }
                return builder.build()
            }
        }
    }

    /**
     * Returns a future chosen by `kind`. Kind 14 calls `a()` on the session, then on the surface,
     * and returns `session.l()`. Kind 16 builds a future from the captured flash control with a
     * three-second timeout. Every other kind checks the surface list passed in as `input`.
     */
    override fun apply(input: Any?): ListenableFuture<*> {
        when (kind) {
            14 -> {
                val session = first as t.Z_2
                val surface: C.V = second as A.E0_2
                session.a()
                surface.a()
                return session.l()
            }
            16 -> {
                val camera = first as t.L_2
                val flashControl = second as f0.l_2
                // The three-second timeout is converted to 3000 milliseconds before it goes to
                // `G.FlashWaitOrPreviousMessagesCallback`, together with the camera's scheduler held in `camera.c`.
                val timeoutMillis = TimeUnit.SECONDS.toMillis(3L)
                val scheduler: ScheduledExecutorService = camera.c
                return E.q_2.h(G.FlashWaitOrPreviousMessagesCallback(flashControl, scheduler, timeoutMillis, 1))
            }
            else -> {
                val session = first as t.s0
                val deferrableSurfaces = second as ArrayList<*>
                val surfaces = input as List<Any?>
                E.q_2.d("SyncCaptureSessionBase", "[$session] getSurface done with results: $surfaces")
                val future: G.n_2
                // An empty list fails with `IllegalArgumentException`, because a capture session
                // cannot be opened without surfaces.
                if (surfaces.isEmpty()) {
                    val error = IllegalArgumentException("Unable to open capture session without surfaces")
                    future = G.n_2(error, 1)
                } else if (surfaces.contains(null)) {
                    val error = C.U_2("Surface closed", deferrableSurfaces[surfaces.indexOf(null)] as C.V)
                    future = G.n_2(error, 1)
                } else {
                    future = G.l_2.e(surfaces)
                }
                return future
            }
        }
    }

    /**
     * Wraps `component.f.b(container)` in a platform trace section named by `first`, so the work
     * shows up under that name in system traces.
     */
    override fun b(container: h6.q_2): Any? {
        val name = first as String
        val component = second as h6.a_2
        try {
            Trace.beginSection(name)
            return component.f.b(container)
        } finally {
            Trace.endSection()
        }
    }

    /**
     * Reports the outcome of a cache clear to the `CompletionHandler` passed in. A successful
     * clear always reports null, even when an error was recorded.
     */
    fun onClearResource(ct: Any?) {
        val cleared = first as AtomicBoolean
        val error = second as AtomicReference<ChatException?>
        val handler = ct as CompletionHandler
        // If the clear failed without recording any error, a generic `ChatException` with code
        // 800700 is stored, so the handler never receives null for a failure.
        if (!cleared.get() && error.get() == null) {
            error.set(ChatException("Failed to clear cached data.", 800700))
        }
        handler.onResult(if (cleared.get()) null else error.get())
    }

    /**
     * Stores the captured task and the given file on the captured `g4.d_2`, then runs its pending
     * runnable if one is set.
     */
    override fun d(file: File) {
        val slave = first as g4.d_2
        val task = second as g4.b_2?
        slave.g = task
        slave.f = file
        val runnable = slave.h ?: return
        runnable.run()
    }

    /**
     * Posts an `ExecutorTask` that carries the completer and returns a fixed label naming the
     * operation. The last `ExecutorTask` argument (5, 6 or 7) selects the task's own behaviour for
     * each kind.
     */
    override fun e(completer: f0.i_2): Any {
        when (kind) {
            15 -> {
                val camera = first as t.L_2
                val reference = second as AtomicReference<*>
                // Kind 15 runs on CameraX's main-thread executor. Kinds 17 and the rest run on the
                // executor held in the control's `b` field.
                CameraXExecutors.mainThreadExecutor().execute(ExecutorTask(camera, reference, completer, 5))
                return "OnScreenFlashStart"
            }
            17 -> {
                val focusControl = first as t.j0_2
                val action = second as FocusMeteringAction
                focusControl.b.execute(ExecutorTask(focusControl, completer, action, 6))
                return "startFocusAndMetering"
            }
            else -> {
                val zoomControl = first as t.y0_2
                val zoomState = second as ZoomState
                zoomControl.b.execute(ExecutorTask(zoomControl, completer, zoomState, 7))
                return "setZoomRatio"
            }
        }
    }

    /**
     * Sends the captured user message through the REST API when the regular path fails, and turns
     * the server response into an `AckResult`. It throws `ChatException` when the params are
     * missing, the request fails, or the response does not parse as a `UserMessage`.
     */
    @Throws(ChatException::class)
    override fun runFallbackApi(): AckResult {
        val channel = first as BaseChannel
        val channelType = channel.channelType
        val message = second as UserMessage
        val requestId = message.requestId
        Logger.debug("sendUserMessage runFallbackApi.")
        val params = message.params ?: throw ChatErrors.invalid("UserMessageParams", "is null.")
        GimChatClient.getInstance()
        // The request id is registered as pending before the call goes out. Only the failure path
        // below removes it.
        GimChatClient.addRequestId(requestId)
        val acked: UserMessage?
        try {
            val json = GimChatClient.getInstance()
                .createUserMessage(
                    channelType, message.requestId, params.getParentMessageId(), channel.url, params.getMessage(),
                    params.getData(), params.getCustomType(), params.getMentionType(), params.getMentionedMessageTemplate(),
                    params.mentionedUserIds as ArrayList<String?>?, params.getPushNotificationDeliveryOption(), params.metaArrays as ArrayList<MessageMetaArray?>?,
                    params.getTranslationTargetLanguages(), params.getAppleCriticalAlertOptions(), params.isReplyToChannel(),
                    params.isPinnedMessage(), params.getPollId(),
                )!!.asJsonObject
            // The request id is written back into the response JSON so that the parsed message
            // carries the same id as the pending one.
            json.addProperty("req_id", requestId)
            val parsed = ClientSupport.createMessageFromElement(json, channel.url, channelType)
            // A response that parses as a different message type leaves `acked` null, which raises
            // error 800130 below.
            acked = parsed as? UserMessage
            if (acked != null) {
                acked.sendingStatus = SendingStatus.SUCCEEDED
            }
        } catch (e: Exception) {
            GimChatClient.getInstance()
            GimChatClient.removeRequestId(requestId)
            // Existing `ChatException`s are rethrown unchanged, keeping their codes. Any other
            // exception is wrapped in a new one.
            if (e is ChatException) {
                throw e
            }
            throw ChatException(e)
        }
        if (acked == null) {
            throw ChatException("Failed to receive correct user message ack.", 800130)
        }
        // The ack is built as a "MESG" result from the serialized message and its request id, with
        // no error.
        return AckResult("MESG", acked.toJson2(), acked.requestId, null)
    }

    /**
     * Handles a send or enter result. Kind 1 moves the ack handling onto the UI thread as a
     * `UserMessageAckTask`. Every other kind treats the call as the result of entering an open
     * channel.
     */
    override fun onAcked(ack: AckResult?, fromFallbackApi: Boolean, error: ChatException?) {
        when (kind) {
            1 -> {
                val manager = first as UploadTask<*>
                val pendingMessage = second as UserMessage
                Logger.debug("sendUserMessage acked: $ack, fromFallbackApi: $fromFallbackApi")
                val ackTask = UserMessageAckTask(error, ack, fromFallbackApi, manager, pendingMessage, 0)
                ChatMain.postOnThread(ackTask)
            }
            else -> {
                val channel = first as OpenChannel
                val handler = second as EnterChannelHandler
                val channelUrl = channel.url
                // On success the channel is cached by URL before the follow-up `ApiTask` for that
                // open channel is queued. The caller's handler is reached only through the
                // forwarding wrapper and the result adapter. On failure the error goes straight to
                // the handler and nothing is cached.
                if (error == null) {
                    OpenChannel.cachedChannels.put(channelUrl, channel)
                    val forwarding = ResultDispatcher(handler, 4)
                    val channelType = ChannelType.OPEN
                    val adapter = ChannelResultAdapter(forwarding, 1)
                    TaskRunner.execute(ApiTask(channelType, channelUrl, adapter))
                } else {
                    handler.onResult(error)
                }
            }
        }
    }

    /**
     * Applies a channel-state change to the DAO's database. Kind 6 goes through `StorageHelpers.setSyncedRange` and every
     * other kind through `StorageHelpers.extendSyncedRange`. Both use the same bracketing.
     */
    override fun execute(c: Any?): Any {
        when (kind) {
            6 -> {
                val channelUrl = first as String
                val channelState = second as ChannelState?
                val dao = c as ChannelDao
                val database = dao.database
                // `database.o()` is reached only when the update returns normally, and
                // `database.l()` runs in `finally` even when it throws. An exception therefore
                // skips `o()` but still ends the bracket.
                database.beginTransaction()
                try {
                    android.support.v4.media.session.StorageHelpers.setSyncedRange(dao, channelUrl, channelState)
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
            }
            else -> {
                val channelUrl = first as String
                val channelState = second as ChannelState?
                val dao = c as ChannelDao
                val database = dao.database
                database.beginTransaction()
                try {
                    android.support.v4.media.session.StorageHelpers.extendSyncedRange(dao, channelUrl, channelState)
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
            }
        }
        return Unit
    }

    /**
     * Builds an event set from the flags and the collector's `e` field, then hands it to the
     * listener along with the captured player. The listener must also be an `h1.g_2`, or the cast
     * fails.
     */
    override fun i(listener: Any?, flags: Z0.m_2) {
        val collector = first as h1.d_2
        val player = second as Z0.L_2
        val analyticsListener = listener as h1.b_2
        val events = a0.a_2(flags, collector.e)
        (analyticsListener as h1.g_2).d(player, events)
    }

    /**
     * Records the format of a load event on the metrics listener under the session that owns the
     * event's media period.
     */
    override fun invoke(listener: Any?) {
        val eventTime = first as h1.a_2
        val loadEvent = second as t1.g_2
        val metricsListener = listener as h1.g_2
        // Events without a media period are ignored.
        val mediaPeriodId = eventTime.d ?: return
        val format = loadEvent.f as Z0.o_2
        val selectionReason = loadEvent.c
        val sessionManager = metricsListener.b
        val timeline = eventTime.b
        val sessionId = sessionManager.c(timeline, mediaPeriodId)
        val formatUpdate = K4.g_2(format, selectionReason, sessionId)
        // The load event's `b` value selects the slot: 0 and 2 share `o`, 1 uses `p`, 3 uses `q`,
        // and any other value leaves all three slots unchanged.
        when (loadEvent.b) {
            0, 2 -> metricsListener.o = formatUpdate
            1 -> metricsListener.p = formatUpdate
            3 -> metricsListener.q = formatUpdate
        }
    }

    /**
     * Starts the background analytics task once, and only if both the captured settings and the
     * user setting allow it. Every step is first checked with `q4.a_2.b`, and any `Throwable` is
     * handed to `q4.a_2.a` instead of escaping.
     */
    fun startAnalyticsIfEnabled() {
        val settings = first as l4.z_2?
        val appId = second as String?
        if (!q4.a_2.b(a4.d_2::class.java)) {
            try {
                var userSettingEnabled = false
                // Null settings count as disabled, so nothing starts.
                val settingsEnabled = settings != null && settings.h
                if (!q4.a_2.b(W3.P_2::class.java)) {
                    try {
                        W3.P_2.a.e()
                        // The user setting stays false if reading it throws, which also keeps the
                        // task from starting.
                        userSettingEnabled = W3.P_2.g.a()
                    } catch (e: Throwable) {
                        q4.a_2.a(e, W3.P_2::class.java)
                    }
                }
                if (settingsEnabled && userSettingEnabled) {
                    val tracker = a4.d_2.a
                    if (!q4.a_2.b(tracker)) {
                        try {
                            // Started at most once per process
                            if (!a4.d_2.h) {
                                // The flag is set before the task is queued, so a second call
                                // skips the queueing even while the first task is still pending.
                                a4.d_2.h = true
                                W3.w_2.c().execute(U2.f_2(appId, 2))
                            }
                        } catch (e: Throwable) {
                            q4.a_2.a(e, tracker)
                        }
                    }
                }
            } catch (e: Throwable) {
                q4.a_2.a(e, a4.d_2::class.java)
            }
        }
    }

    /**
     * Forwards the same event to both captured receivers, `first` then `second`. If the first
     * throws, the second is never called.
     */
    override fun k(event: H6.b_2) {
        val firstClient = first as H6.a_2
        val secondClient = second as H6.a_2
        firstClient.k(event)
        secondClient.k(event)
    }

    /**
     * Handles named calls from the activity. Each name is checked in its own `if` rather than an
     * `else` chain, so exactly one block runs per call. Required arguments are read with `!!` and
     * throw when absent, while some optional ones return early or fall back to defaults.
     */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val activity = first as MainActivity
        val engine = second as FlutterEngine
        if (call.method == "initialize") {
            val appId = call.argument<String>("appId")!!
            val applicationContext: Context = activity.applicationContext
            val initParams = InitParams(applicationContext, appId)
            val initHandler = InitFailureHandler(result)
            // Initialization is serialized on the `ChatClient` class lock.
            synchronized(InitParams::class.java) {
                initializeSdk(initParams, initHandler)
            }
        }
        if (call.method == "connect") {
            val userId = call.argument<String>("userId")!!
            val appId = call.argument<String>("appId")!!
            val demo = call.argument<Boolean>("demo")!!
            val apiHost: String?
            if (demo) {
                apiHost = "https://" + appId + ".stg.chat-service.example"
            } else {
                apiHost = null
            }
            val wsHost: String?
            if (demo) {
                wsHost = "wss://" + appId + ".stg.chat-service.example"
            } else {
                wsHost = null
            }
            activity.isDemo = demo
            println(apiHost.toString())
            println(wsHost.toString())
            val connectHandler = ConnectResultHandler(result, wsHost, activity, engine)
            Logger.debug("isInitialized=" + ChatMain.isInitialized())
            // Connecting before initialization throws instead of replying through `result`.
            if (!ChatMain.isInitialized()) {
                Logger.error("GIMChat instance hasn't been initialized. Try GIMChat.init().")
                throw RuntimeException("GIMChat instance hasn't been initialized.")
            }
            // An empty user id is answered on the UI thread with `ConnectFailureTask` variant 0,
            // and the connection manager is never touched.
            if (userId.length > 0) {
                val manager = ConnectionManager.instance
                // Everything below runs under the connection manager's lock, so concurrent connect
                // calls apply their host settings and decisions one at a time.
                synchronized(manager) {
                    Logger.trace(null, null, "userId=$userId, accessToken=null")
                    ConnectionManager.apiHost = apiHost
                    ConnectionManager.wsHost = wsHost
                    Logger.trace(null, null, "custom api host=" + ConnectionManager.apiHost)
                    Logger.trace(null, null, "custom ws host=" + ConnectionManager.wsHost)
                    if (!TextUtils.isEmpty(userId)) {
                        // The disconnecting flag is cleared and a connect is marked as requested
                        // before the 30 ms pause, so other code that reads these flags sees the
                        // request.
                        manager.disconnecting.set(false)
                        manager.connectRequested.set(true)
                        try {
                            Thread.sleep(30L)
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }
                        Logger.info("current connect status: " + manager.connectionState())
                        val chatContext = ChatMain.getInstance().config
                        val currentUser = chatContext.sessionState
                        val session = manager.session
                        // A repeat request comes from the same user as the current session. If
                        // that session is also connected, the current user is returned through the
                        // handler without reconnecting.
                        val sameRequest = session != null && userId.length > 0 && userId == session.userId
                        if (sameRequest && manager.isConnected()) {
                            Logger.trace(null, null, "isSameRequest && isConnected()")
                            ChatMain.postOnThread(i1.AlreadyConnectedRunnable(9, connectHandler, currentUser))
                            Pair(currentUser, null)
                        } else {
                            synchronized(manager.connectionHandlers) {
                                Logger.trace(null, null, "addConnectionHandler")
                                // The handler is registered before any early return, so it is
                                // already in `connectionHandlers` when an attempt is still
                                // connecting.
                                manager.connectionHandlers.add(connectHandler)
                            }
                            // If a connection is already in progress and is not a reconnect, no
                            // new task is queued and the attempt in progress is relied on.
                            if (manager.connectionState() == ConnectionState.CONNECTING && !manager.reconnecting.get()) {
                                Logger.trace(null, null, "return (already connecting)")
                                Pair(currentUser, null)
                            } else {
                                // A reconnect in progress is stopped with `disconnect(false)`
                                // before the fresh attempt. A different user with a live
                                // connection gets `disconnect(true)`.
                                if (manager.reconnecting.get()) {
                                    Logger.trace(null, null, "isReconnecting()")
                                    manager.disconnect(false, null)
                                }
                                if (!sameRequest && !manager.isDisconnected()) {
                                    Logger.trace(null, null, "!isSameRequest && !isDisconnected()")
                                    manager.disconnect(true, null)
                                }
                                // With local cache on, a user id that differs from the current
                                // user, or from the user saved under `KEY_CURRENT_USER`, also
                                // triggers `disconnect(true)`. The saved user is only read when no
                                // different current user exists.
                                if (chatContext.useLocalCache.get()) {
                                    if (currentUser != null && userId != currentUser.userId) {
                                        manager.disconnect(true, null)
                                    } else {
                                        val savedUser = Preferences.getString("KEY_CURRENT_USER")
                                        if (!savedUser.isEmpty()) {
                                            val savedUserJson = JsonParser.parseString(savedUser).asJsonObject
                                            if (userId != User(savedUserJson).userId) {
                                                manager.disconnect(true, null)
                                            }
                                        }
                                    }
                                }
                                // The API client is reset and the in-progress flag is set before
                                // the connect task is queued as a fresh, non-reconnect attempt.
                                GimChatClient.getInstance().cancelAllRequests()
                                manager.connectInProgress.set(true)
                                Logger.trace(null, null, "fromReconnect: false")
                                manager.taskQueue.enqueue(ConnectTask(manager, userId, false))
                            }
                        }
                    } else {
                        ChatMain.postOnThread(ConnectFailureTask(connectHandler, 1))
                    }
                }
            } else {
                ChatMain.postOnThread(ConnectFailureTask(connectHandler, 0))
            }
        }
        if (call.method == "createGroupChannel") {
            val userIds = call.argument<List<String>>("userIds")!!
            ArrayList<String>()
            // The member ids are also joined into one comma-separated string for the create task,
            // for example `["a","b"]` becomes `"a,b"`.
            val joinedUserIds = userIds.joinToString(",")
            val createHandler = ChatResultHandler(result, 4)
            val callbacks = ChannelCallbacks(24)
            TaskRunner.execute(CreateGroupChannelTask(userIds, userIds, joinedUserIds, createHandler, callbacks))
        }
        if (call.method == "hideChannel") {
            val channelUrl = call.argument<String>("channel_url") ?: return
            ChannelFetcher.getChannel(channelUrl, ChatResultHandler(result, 5))
        }
        if (call.method == "leaveChannel") {
            val channelUrl = call.argument<String>("channel_url") ?: return
            ChannelFetcher.getChannel(channelUrl, ChatResultHandler(result, 6))
        }
        if (call.method == "updateUserInfo") {
            val nickname = call.argument<String>("nickname")!!
            val imageUrl = call.argument<String>("image_url")!!
            val updateHandler = ResultDispatcher(result, 1)
            TaskRunner.execute(ApiTask(nickname, imageUrl, updateHandler))
        }
        // Builds a channel list query with fixed settings: empty channels included, pages of 20,
        // newest last message first, custom type "normal_chat", unhidden channels only. The query
        // is stored in one of five activity slots chosen by `type`.
        if (call.method == "initChannelQuery") {
            val type = call.argument<String>("type")
            val search = call.argument<String>("search")
            val queryParams = ChannelListQueryParams()
            queryParams.includeEmpty = true
            queryParams.limit = 20
            queryParams.order = ChannelListOrder.LATEST_LAST_MESSAGE
            queryParams.customTypesFilter = listOf("normal_chat")
            val nicknameFilter = SearchFilter.MEMBERS_NICKNAME_CONTAINS
            // A non-empty search term filters by member nickname. A null or empty term falls back
            // to `SearchFilter.ALL` with no terms.
            if (search != null && search.length != 0) {
                queryParams.searchFilter = nicknameFilter
                queryParams.searchTerms = listOf(search)
            } else {
                queryParams.searchFilter = SearchFilter.ALL
                queryParams.searchTerms = null
            }
            queryParams.hiddenChannelFilter = HiddenChannelFilter.UNHIDDEN
            // Each known type replaces its slot and replies true. An unknown or null type stores
            // nothing and sends no reply.
            if (type == "normal") {
                activity.normalChannelQuery = GroupChannelListQuery(queryParams)
                result.success(true)
            }
            if (type == "normalTemp") {
                activity.normalTempChannelQuery = GroupChannelListQuery(queryParams)
                result.success(true)
            }
            if (type == "all") {
                activity.allChannelQuery = GroupChannelListQuery(queryParams)
                result.success(true)
            }
            if (type == "allTemp") {
                activity.allTempChannelQuery = GroupChannelListQuery(queryParams)
                result.success(true)
            }
            if (type == "search") {
                activity.searchChannelQuery = GroupChannelListQuery(queryParams)
                result.success(true)
            }
        }
        if (call.method == "loadNextChannelPage") {
            // A missing type becomes the empty string, which matches no slot. Together with an
            // exhausted query, it yields an empty list instead of an error.
            val type = call.argument<String>("type") ?: ""
            val query: GroupChannelListQuery? = when (type) {
                "normalTemp" -> activity.normalTempChannelQuery
                "normal" -> activity.normalChannelQuery
                "allTemp" -> activity.allTempChannelQuery
                "search" -> activity.searchChannelQuery
                "all" -> activity.allChannelQuery
                else -> null
            }
            if (query == null || !query.hasNext) {
                result.success(emptyList<Any>())
                return
            }
            query.next(ChatResultHandler(result, 7))
        }
        if (call.method == "loadRecentChannels") {
            // Recent channels use a one-off query rather than a stored one. With no types and no
            // limit, it asks for up to 50 channels with no custom types.
            val types = call.argument<List<String>>("types")
            val customTypes = types ?: emptyList()
            val limit = call.argument<Int>("limit") ?: 50
            val queryParams = ChannelListQueryParams()
            queryParams.includeEmpty = true
            queryParams.limit = limit
            queryParams.order = ChannelListOrder.LATEST_LAST_MESSAGE
            queryParams.customTypesFilter = customTypes
            queryParams.hiddenChannelFilter = HiddenChannelFilter.UNHIDDEN
            val query = GroupChannelListQuery(queryParams)
            if (!query.hasNext) {
                result.success(emptyList<Any>())
                return
            }
            query.next(ChatResultHandler(result, 8))
        }
        // Fetches the channel and then its latest messages, 30 by default, with an optional
        // timestamp passed through as given.
        if (call.method == "getLatestMessages") {
            val channelUrl = call.argument<String>("channelUrl") ?: return
            val limit = call.argument<Int>("limit") ?: 30
            val timestamp = call.argument<Long>("timestamp")
            ChannelFetcher.getChannel(channelUrl, CameraCallbacks(limit, result, timestamp))
        }
        if (call.method == "getChannel") {
            val channelUrl = call.argument<String>("channelUrl") ?: return
            ChannelFetcher.getChannel(channelUrl, ChatResultHandler(result, 9))
        }
        if (call.method == "loadPreviousMessages") {
            val channelUrl = call.argument<String>("channelUrl") ?: return
            // Unlike `limit` in the other calls, the timestamp is required here, and the size is
            // passed on as given.
            val timestamp = call.argument<Long>("timestamp") ?: return
            val size = call.argument<Int>("size")
            ChannelFetcher.getChannel(channelUrl, G.FlashWaitOrPreviousMessagesCallback(result, timestamp, size, 4))
        }
        if (call.method == "getTotalMessageCount") {
            val channelUrl = call.argument<String>("channelUrl")
            // Messages are counted with a batch size of 200 unless one is given. A missing channel
            // URL is answered with an "INVALID" error.
            val batch = call.argument<Int>("batch") ?: 200
            if (channelUrl == null) {
                result.error("INVALID", "channelUrl is null", null)
                return
            }
            ChannelFetcher.getChannel(channelUrl, MessageCountHandler(result, batch, 0))
        }
        if (call.method == "sendTextMessage") {
            val channelUrl = call.argument<String>("channelUrl") ?: return
            val message = call.argument<String>("message") ?: return
            val customType = call.argument<String>("customType")
            val data = call.argument<String>("data")
            ChannelFetcher.getChannel(channelUrl, TextMessageSender(result, message, customType, data))
        }
        // Any `Throwable` in this block, including a missing or unreadable file, is answered as an
        // "EXCEPTION" error with the message and full stack trace.
        if (call.method == "sendFileMessage") {
            try {
                val channelUrl = call.argument<String>("channelUrl") ?: return
                val filePath = call.argument<String>("filePath") ?: return
                // The MIME type defaults to "application/octet-stream", the type to "messages",
                // and data and image ratio may be null.
                val mimeType = call.argument<String>("mimeType") ?: "application/octet-stream"
                val type = call.argument<String>("type") ?: "messages"
                val data = call.argument<String>("data")
                val imageRatio = call.argument<Double>("imageRatio")
                val file = File(filePath)
                // Fails early when the file cannot be opened
                FileInputStream(file).close()
                ChannelFetcher.getChannel(channelUrl, FileUploadHandler(result, imageRatio, file, type, mimeType, data))
            } catch (e: Throwable) {
                val message = e.message
                val stackTraceString = Log.getStackTraceString(e)
                result.error("EXCEPTION", message, stackTraceString)
            }
        }
        // Counts unread messages in super and other channels alike, limited to the given custom types.
        // Missing types become an empty list.
        if (call.method == "getUnreadCount") {
            val types = call.argument<List<String>>("types")
            val customTypes = types ?: emptyList()
            val superChannelFilter = SuperChannelFilter.ALL
            val countParams = UnreadCountParams()
            countParams.superChannelFilter = superChannelFilter
            countParams.channelCustomTypes = customTypes
            val countHandler = ChatResultHandler(result, 14)
            TaskRunner.execute(UserApiTask(5, countParams, countHandler))
        }
        if (call.method == "markAsRead") {
            val channelUrl = call.argument<String>("channelUrl") ?: return
            // The read marking runs through `ChannelActions` variant 1 once the channel is
            // fetched. `result` is not passed on here.
            ChannelFetcher.getChannel(channelUrl, ChannelActions(1))
        }
        // The token is registered as an FCM token. A missing token is answered with a "NO_TOKEN"
        // error and no request is queued.
        if (call.method == "registerPushToken") {
            val token = call.argument<String>("token")
            if (token != null) {
                val registerHandler = ChatResultHandler(result, 15)
                val tokenType = PushTokenType.FCM
                TaskRunner.execute(ApiTask(tokenType, token, registerHandler, 1))
            } else {
                result.error("NO_TOKEN", "No FCM token provided", null)
            }
        }
        if (call.method == "unRegisterPushToken") {
            val token = call.argument<String>("token")
            if (token != null) {
                // Unregistering uses its own handler, which is not built from `result`.
                val unregisterHandler = UnregisterResultHandler(0)
                val tokenType = PushTokenType.FCM
                TaskRunner.execute(ApiTask(tokenType, token, unregisterHandler, 2))
            } else {
                result.error("NO_TOKEN", "No FCM token provided", null)
            }
        }
        if (call.method == "blockUser") {
            val userId = call.argument<String>("userId") ?: return
            val blockHandler = ChatResultHandler(result, 16)
            TaskRunner.execute(UserApiTask(4, userId, blockHandler))
        }
        if (call.method == "unblockUser") {
            val userId = call.argument<String>("userId") ?: return
            val unblockHandler = ResultDispatcher(result, 0)
            TaskRunner.execute(UserApiTask(6, userId, unblockHandler))
        }
        // Resets blocked-user paging by storing a new query marked as having more pages, then
        // replies true.
        if (call.method == "initBlockedUserQuery") {
            val query = BlockedUserListQuery(0)
            query.hasNext = true
            query.token = ""
            activity.blockedUserQuery = query
            result.success(true)
        }
        if (call.method == "loadNextBlockedUsers") {
            val query = activity.blockedUserQuery
            // The first check answers an empty list without locking when there is no query or no
            // next page.
            if (query == null || !query.hasNext) {
                result.success(emptyList<Any>())
                return
            }
            val pageHandler = ChatResultHandler(result, 3)
            // The checks are repeated under the query's lock. A concurrent caller that finds
            // `loading` already set gets `QueryErrorTask` variant 1 instead of a duplicate
            // request.
            synchronized(query) {
                if (!query.hasNext) {
                    ChatMain.postOnThread(QueryErrorTask(pageHandler, 0))
                } else if (query.loading) {
                    ChatMain.postOnThread(QueryErrorTask(pageHandler, 1))
                } else {
                    // `loading` is set inside the lock before the page task is queued, so only one
                    // page request is in flight per query.
                    query.loading = true
                    TaskRunner.execute(UserApiTask(0, query, pageHandler))
                }
            }
        }
        if (call.method == "notifyChannelRefresh") {
            val channelUrl = call.argument<String>("channelUrl")
            if (channelUrl == null) {
                result.error("ARG", "channelUrl required", null)
            } else {
                // When `by` is missing, it falls back to the current user's id, or to the empty
                // string when there is no user or the id is null.
                var by = call.argument<String>("by")
                if (by == null) {
                    val currentUser = getCurrentUser()
                    if (currentUser != null) {
                        by = currentUser.userId
                        if (by == null) {
                            by = ""
                        }
                    } else {
                        by = ""
                    }
                }
                val extra = call.argument<Map<Any?, Any?>>("extra")
                // Missing extras become an empty map, so the refresh handler always receives a
                // non-null map.
                val extras = extra ?: emptyMap()
                ChannelFetcher.getChannel(channelUrl, C.ChannelRefreshCallback(result, by, extras, 8))
            }
        }
    }
}
