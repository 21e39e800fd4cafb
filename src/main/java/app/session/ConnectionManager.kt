package app.session

import android.os.Handler
import android.os.Looper
import app.channel.ChannelEvent
import app.channel.ChannelFetcher
import app.channel.EventCategory
import app.chat.sync.GroupChannel
import app.command.CommandRequest
import app.concurrent.NamedThreadFactory
import app.connection.ConnectionState
import app.dispatch.TaskRunnable
import app.exception.ApiException
import app.message.ClientSupport
import app.options.ConnectionHandler
import app.ping.PingSettings
import app.ping.runPingLoop
import app.sdk.MessagingSdk
import app.socket.SocketClient
import app.tracking.EventTracker
import app.user.ChannelMember
import app.user.ChatUser
import chat.sdk.GimChatClient
import com.google.gson.JsonObject
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import pigeon.webview.PigeonDispatchTask
import stats.events.WebSocketConnectionStat
import java.net.URLEncoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The SDK's one connection to the chat server: opens the socket for a user, keeps the session that
 * the login reply carries, pings while open, and goes CLOSED when the socket is lost or the user
 * disconnects. apiHost and wsHost, when set (or given as the system properties chat.apiHost and
 * chat.wsHost), replace the hosts derived from the app id.
 */
class ConnectionManager {
    @JvmField
    val userDisconnected = AtomicBoolean(false)

    @JvmField
    val reconnecting = AtomicBoolean(false)

    @Volatile
    private var state = ConnectionState.CLOSED
    private val stateLock = Object()

    @Volatile
    @JvmField
    var socket: SocketClient? = null

    @Volatile
    @JvmField
    var session: Session? = null

    /** When the last login reply came; a session refresh asked for by an older call is already done. */
    @Volatile
    @JvmField
    var loginAt = 0L

    @Volatile
    @JvmField
    var lastError: ApiException? = null

    /** The user of the open session, as the login reply described it. */
    @Volatile
    @JvmField
    var currentUser: ChatUser? = null

    @JvmField
    val disconnecting = AtomicBoolean(false)

    @JvmField
    val connectRequested = AtomicBoolean(false)

    @JvmField
    val connectInProgress = AtomicBoolean(false)

    /** Waiting for the outcome of the connect under way; each is told once. Callers lock the list. */
    @JvmField
    val connectionHandlers: MutableList<ConnectHandler> = ArrayList()

    /** Connection listeners by id, told on the main thread of each change of the connection state. */
    @JvmField
    val connectionListeners = ConcurrentHashMap<String, ConnectionHandler>()

    /** Runs connect attempts one after another. */
    @JvmField
    val taskQueue = TaskQueue()

    /** The running pinger's settings while the socket is open. */
    @Volatile
    @JvmField
    var pinger: PingSettings? = null

    @Volatile
    private var pingJob: Job? = null
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /** Runs the pushed frames one at a time, in the order they came. */
    private val pushed = Dispatchers.IO.limitedParallelism(1)
    private val acks = ConcurrentHashMap<String, CompletableDeferred<CommandRequest>>()

    fun connectionState(): ConnectionState = state

    fun getConnectionState(): ConnectionState = state

    fun isConnected(): Boolean = state == ConnectionState.OPEN

    fun isDisconnected(): Boolean = state == ConnectionState.CLOSED

    private fun setState(newState: ConnectionState) = synchronized(stateLock) {
        if (state != newState) mainHandler.post { connectionListeners.values.forEach { it.onConnectionStateChanged(newState) } }
        state = newState
        stateLock.notifyAll()
    }

    /** Blocks while a connection attempt is under way. */
    fun awaitConnection() = synchronized(stateLock) {
        while (state == ConnectionState.CONNECTING) stateLock.wait()
    }

    /** Opens the socket for [userId] and waits for the login reply, which sets the session. */
    @Throws(ApiException::class)
    fun connect(userId: String, accessToken: String?): Session {
        val host = wsHost ?: throw ApiException("The socket host is not set.", 800100)
        var url = host + "/?user_id=" + URLEncoder.encode(userId, "UTF-8")
        if (!accessToken.isNullOrEmpty()) url += "&access_token=" + URLEncoder.encode(accessToken, "UTF-8")
        val client = SocketClient(url, this)
        synchronized(this) {
            userDisconnected.set(false)
            stop()
            socket = client
            setState(ConnectionState.CONNECTING)
        }
        val start = System.currentTimeMillis()
        try {
            runBlocking(block = connectSocket(client))
            EventTracker.buffer?.append(WebSocketConnectionStat(host, true, System.currentTimeMillis() - start, null, null))
        } catch (e: Exception) {
            val error = e as? ApiException ?: ApiException(e, 800120)
            EventTracker.buffer?.append(WebSocketConnectionStat(host, false, System.currentTimeMillis() - start, error.code, error.message))
            synchronized(this) {
                if (socket === client) {
                    socket = null
                    setState(ConnectionState.CLOSED)
                }
            }
            lastError = error
            throw error
        }
        // A logout between the login reply and here has cleared the session again
        return session ?: throw ApiException("The connection was closed.", 800120)
    }

    /** The login reply: its user is the SDK's current user, its key the session key from now on, and the pinger starts. */
    fun onLogin(client: SocketClient, body: JsonObject) {
        session = Session(body["user_id"].asString, body["key"].asString)
        currentUser = ChatUser(body)
        MessagingSdk.instance?.config?.sessionState = currentUser
        GimChatClient.instance?.setAccessToken(body["key"].asString)
        loginAt = System.currentTimeMillis()
        val settings = PingSettings(this, client, body["ping_interval"].asLong * 1000, body["pong_timeout"].asLong * 1000)
        pinger = settings
        pingJob = scope.launch { runPingLoop(settings, this) }
        setState(ConnectionState.OPEN)
    }

    /** Tells every waiting handler, on the main thread, how the connect ended. */
    fun notifyConnectHandlers(user: ChatUser?, e: ApiException?) {
        val handlers = synchronized(connectionHandlers) { connectionHandlers.toList().also { connectionHandlers.clear() } }
        mainHandler.post { handlers.forEach { it.onConnectComplete(user, e) } }
    }

    /**
     * Any other frame: an ack completes the command that carried its request id; a message no one
     * waits for was sent to this user and goes to the channel handlers on the main thread, its
     * channel then as changed; a channel event (SYEV) goes to them as a member who left or as
     * changed metadata.
     */
    fun onCommand(command: CommandRequest) {
        command.requestId?.let { acks.remove(it) }?.let { it.complete(command); return }
        if (command.command == "SYEV") return onChannelEvent(command)
        if (command.command != "MESG" && command.command != "FILE") return
        scope.launch(pushed) {
            val channel = ChannelFetcher.getChannelFromCommand(command) ?: return@launch
            val message = ClientSupport.createMessageFromCommand(command) ?: return@launch
            mainHandler.post { HandlerRegistry.registry.listeners().forEach { it.onMessageReceived(channel, message) } }
            MessagingSdk.postOnThread(PigeonDispatchTask(HandlerRegistry.registry, true, message, channel))
        }
    }

    private fun onChannelEvent(command: CommandRequest) {
        val event = ChannelEvent(command.body)
        scope.launch(pushed) {
            val channel = ChannelFetcher.getChannelFromCommand(command) ?: return@launch
            when (event.category) {
                EventCategory.MEMBER_LEFT -> MessagingSdk.postOnThread(PigeonDispatchTask(
                    HandlerRegistry.registry, true, ChannelMember(command.body["data"].asJsonObject), channel as GroupChannel, false))
                EventCategory.METADATA_CHANGED ->
                    MessagingSdk.postOnThread(TaskRunnable(HandlerRegistry.registry, command.body["data"].asJsonObject, channel, null, null, null))
                else -> {}
            }
        }
    }

    /** Sends [request] and waits for the server's ack, which has the same request id. */
    @Throws(ApiException::class)
    fun sendCommand(request: CommandRequest): CommandRequest {
        // A command sent without one (ENTR) gets a new request id for its ack
        val requestId = request.requestId ?: return sendCommand(CommandRequest(request.command, request.body, CommandRequest.newRequestId(), request.ackHandler))
        val ack = CompletableDeferred<CommandRequest>()
        acks[requestId] = ack
        if (socket?.send(request) != true) {
            acks.remove(requestId)
            throw ApiException("Connection must be made.", 800101)
        }
        val reply = try {
            runBlocking { withTimeout(ACK_TIMEOUT_MS) { ack.await() } }
        } catch (e: TimeoutCancellationException) {
            acks.remove(requestId)
            throw ApiException("No ack for ${request.command} $requestId.", 800180)
        }
        if (reply.command == "EROR") throw ApiException(reply.body["message"]?.asString, reply.body["code"]?.asInt ?: 0)
        return reply
    }

    /** The socket was lost or stopped answering: the connection is CLOSED and, if it was open, retried once. */
    fun reportFailure(reconnect: Boolean, e: ApiException) {
        val wasOpen = synchronized(this) {
            val open = state == ConnectionState.OPEN
            stop()
            setState(ConnectionState.CLOSED)
            open
        }
        lastError = e
        acks.values.forEach { it.completeExceptionally(e) }
        acks.clear()
        if (reconnect && wasOpen && !userDisconnected.get()) scope.launch { reconnect(false) }
    }

    /** Logs the current user in again; a failure leaves the connection CLOSED with lastError set. */
    fun reconnect(fromUser: Boolean) {
        val userId = session?.userId ?: return
        reconnecting.set(true)
        try {
            connect(userId, null)
        } catch (e: ApiException) {
            lastError = e
        } finally {
            reconnecting.set(false)
        }
    }

    /** Closes the socket; a logout also forgets the session. [onDone] runs afterwards. */
    fun disconnect(logout: Boolean, onDone: Runnable?) {
        synchronized(this) {
            userDisconnected.set(logout)
            stop()
            setState(ConnectionState.CLOSED)
            if (logout) {
                session = null
                currentUser = null
                MessagingSdk.instance?.config?.sessionState = null
            }
        }
        onDone?.run()
    }

    private fun stop() {
        pingJob?.cancel()
        pingJob = null
        pinger = null
        socket?.let {
            socket = null
            it.close()
        }
    }

    class Session(@JvmField val userId: String, @JvmField val key: String)

    class TaskQueue {
        private val executor = Executors.newSingleThreadExecutor(NamedThreadFactory("gim-connect"))

        fun enqueue(task: Runnable) = executor.execute(task)
    }

    companion object {
        const val ACK_TIMEOUT_MS = 10_000L

        /** Ids registered for connection events; read (unused) before an app-id switch and a connect_listener registration. */
        @JvmField
        val registeredIds = HashSet<String>()

        private val mainHandler = Handler(Looper.getMainLooper())

        @JvmField
        var connectionManager = ConnectionManager()

        @JvmStatic
        val instance: ConnectionManager get() = connectionManager

        @Volatile
        private var apiHostSetting: String? = null

        @Volatile
        private var wsHostSetting: String? = null

        /** The API base URL; unset, the system property chat.apiHost (as tests and the start set it), else null. */
        @JvmStatic
        var apiHost: String?
            get() = apiHostSetting ?: System.getProperty("chat.apiHost")
            set(value) {
                apiHostSetting = value
            }

        /** The socket base URL; unset, the system property chat.wsHost, else null. */
        @JvmStatic
        var wsHost: String?
            get() = wsHostSetting ?: System.getProperty("chat.wsHost")
            set(value) {
                wsHostSetting = value
            }
    }
}
