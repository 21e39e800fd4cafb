/*
 * Integration tests that run the chat SDK against a local ChatServer over HTTP and WebSocket.
 * Before each test alice connects and her session key becomes the client's access token; after
 * each test the connection is dropped and the server closed. The tests cover single, multipart and
 * refused file uploads, sends without a user, channel list paging, fetch caching, create and sync
 * tasks, connection tasks, message loading, metadata, background sync and start-up. Results the
 * SDK posts to the main looper are waited for with awaitMain.
 */
package app.channel

import android.os.Looper
import app.cache.AppPrefs
import app.chat.sync.ChannelType
import app.chat.sync.GroupChannel
import app.chat.sync.Role
import app.exception.ApiException
import app.handler.FileMessageHandler
import app.message2.BaseMessage2
import app.message2.FileMessage
import app.message2.SendingStatus
import app.message3.MessageParams
import app.sdk.MessagingSdk
import app.sdk.SdkConfig
import app.session.ConnectionManager
import chat.sdk.GimChatClient
import chatserver.ChatServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Polls, letting the main looper run what the SDK posted to it, until [done] holds. */
fun awaitMain(done: () -> Boolean) {
    // Gives up after 10 seconds, failing with an IllegalStateException whose message is "timed
    // out".
    val end = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        // Runs whatever was posted to the main looper; without this, callbacks delivered there
        // would not run while the test thread waits.
        shadowOf(Looper.getMainLooper()).idle()
        // The short pause lets worker threads make progress between polls.
        Thread.sleep(20)
    }
}

@RunWith(RobolectricTestRunner::class)
class ChannelJobsTest {
    /**
     * JUnit builds a new test instance for each test, so every test gets its own freshly started
     * server.
     */
    private val server = ChatServer().start()
    private val ctx = RuntimeEnvironment.getApplication()

    @Before
    fun connect() {
        // The hosts must point at the local server before anything is created that connects.
        ConnectionManager.apiHost = server.apiUrl
        ConnectionManager.wsHost = server.wsUrl
        val config = SdkConfig(ctx, "app", false)
        MessagingSdk.instance = MessagingSdk(config)
        AppPrefs.prefs = ctx.getSharedPreferences("com.gamania.gim.local_cache_preference", 0)
        GimChatClient.init(ctx)
        val manager = ConnectionManager().also { ConnectionManager.connectionManager = it }
        // Connecting must come first: its current user becomes the SDK session state and its key
        // becomes the access token.
        val session = manager.connect("alice", null)
        config.sessionState = manager.currentUser
        GimChatClient.getInstance().setAccessToken(session.key)
    }

    @After
    fun stop() {
        // Disconnecting before the server closes ends the socket from the client side.
        ConnectionManager.connectionManager.disconnect(true, null)
        server.close()
    }

    private fun groupChannel(vararg members: String): GroupChannel {
        // The channel is created over REST with the name "c", and !! fails the test if no JSON
        // comes back.
        val json = GimChatClient.getInstance().createGroupChannel(members.toList(), null, "c")!!
        return GroupChannel(json)
    }

    @Test
    fun fileMessageIsUploadedThenPostedThroughTheFallbackAndAcked() {
        val channel = groupChannel("alice", "bob")
        val file = File(ctx.cacheDir, "a.txt").apply { writeText("hello") }
        val sent = ArrayList<BaseMessage2?>()
        val progress = ArrayList<Pair<Long, Long>>()
        // Implementing UploadProgressListener as well lets the same object receive upload
        // progress. The Unconfined scope runs its callbacks on whatever thread resumes them.
        val handler = object : FileMessageHandler, app.upload.UploadProgressListener {
            override val scope = CoroutineScope(Dispatchers.Unconfined)
            override fun onMessageSent(message: BaseMessage2?) { sent.add(message) }
            override fun onMessageSentFromFallbackApi(message: BaseMessage2?) { sent.add(message) }
            // Any send failure fails the test with the reported exception.
            override fun onSendMessageFailed(pendingMessage: BaseMessage2, failedMessage: BaseMessage2, e: ApiException) {
                throw AssertionError(e)
            }
            override fun onProgress(bytesSent: Long, totalBytes: Long) { progress.add(bytesSent to totalBytes) }
        }
        val params = MessageParams(0).apply { setFileName("a.txt"); setFileSize(5); this.file = file; setMimeType("text/plain") }
        // The pending message is returned at once while the upload and post carry on in the
        // background.
        val pending = PendingFileMessages.sendFileMessage(ChannelType.GROUP, channel.url, Role.fromString(null), params, null, handler)
        assertEquals(SendingStatus.PENDING, pending.sendingStatus)
        awaitMain { sent.isNotEmpty() }
        val message = sent.single() as FileMessage
        assertEquals(SendingStatus.SUCCEEDED, message.sendingStatus)
        assertEquals(5, message.size)
        val stored = server.messages[channel.url]!!.single()
        // The posted message's url points into the server's /files/ path, where the uploaded bytes
        // are kept.
        assertTrue(stored["url"].asString.startsWith(server.apiUrl + "/files/"))
        assertEquals("hello", String(server.files.values.single()))
        // The part went to its presigned URL, and its progress reached the listener
        assertTrue(server.requests.any { it.method == "PUT" && it.path!!.endsWith("/1") })
        assertEquals(listOf(5L to 5L), progress)
        // A successful send leaves no pending file message behind in the cache.
        assertTrue(ChannelCache.pendingFileMessages.isEmpty())
    }

    @Test
    fun aFileLargerThanOnePartGoesUpInPartsThatTheServerJoins() {
        // 5 MiB plus 3 bytes, filled with values cycling modulo 251 so the two parts differ in
        // content.
        val file = File(ctx.cacheDir, "big.bin").apply { writeBytes(ByteArray(5 * 1024 * 1024 + 3) { (it % 251).toByte() }) }
        val url = ChannelCache.upload(null, file, "r1", "big.bin", null)!!
        // Only two PUTs are expected, one per part, sent in order as /1 then /2.
        assertEquals(listOf("/1", "/2"), server.requests.filter { it.method == "PUT" }.map { it.path!!.takeLast(2) })
        // The bytes the server joined match the file byte for byte.
        assertTrue(file.readBytes().contentEquals(server.files[java.net.URI(url).path]))
    }

    @Test
    fun aRefusedPartUploadReleasesItsConnection() {
        val file = File(ctx.cacheDir, "a.txt").apply { writeText("hello") }
        // The URL answers with an error body, as storage does for an expired presigned URL
        assertEquals("", chat.sdk.FileUploader.upload(null, file, "r1", server.apiUrl + "/v3/expired", "text/plain"))
        // After the refused upload every pooled connection is idle, which means the error response
        // was closed.
        val pool = (chat.sdk.FileUploader.httpClient.value as okhttp3.OkHttpClient).connectionPool
        assertEquals(pool.connectionCount(), pool.idleConnectionCount())
    }

    @Test
    fun aSendWithNoUserIsSettledAsFailedThenReported() {
        val channel = groupChannel("alice", "bob")
        // With no session user the send cannot succeed and must be reported as failed.
        MessagingSdk.getInstance().config.sessionState = null
        var reported: Pair<app.message2.MessageBody?, ApiException?>? = null
        channel.sendMessage(app.message3.UserMessageCreateParams("lost"), null, object : app.listener.MessageResultListener {
            override fun handleMessageSent(message: app.message2.MessageBody?, error: ApiException?) { reported = message to error }
        })
        awaitMain { reported != null }
        // 800101 is the error reported for the missing user; the failed copy keeps its status and
        // its text.
        assertEquals(800101, reported!!.second!!.code)
        assertEquals(SendingStatus.FAILED, reported!!.first!!.sendingStatus)
        assertEquals("lost", reported!!.first!!.message)
    }

    /**
     * Records each query answer and error in the order they arrive.
     */
    private class Lists : app.listener.ListResultListener {
        val results = ArrayList<Pair<List<Any?>?, ApiException?>>()
        override fun handleQueryResult(result: MutableList<out Any?>?, error: ApiException?) { results.add(result to error) }
    }

    @Test
    fun channelListQueryPagesMyChannelsAndAnswersWhenBusyOrDone() {
        groupChannel("alice", "bob"); groupChannel("alice", "carol")
        val query = app.channel.query.GroupChannelListQuery(app.message3.GroupChannelListQueryParams().apply { includeEmpty = true })
        val lists = Lists()
        query.next(lists)
        // The second next comes while the first is still running. Its busy error, 800170, is
        // answered first, so it lands at index 0.
        query.next(lists)
        awaitMain { lists.results.size == 2 }
        assertEquals(800170, lists.results[0].second!!.code)
        assertEquals(2, lists.results[1].first!!.size)
        // Once every channel has been returned, a further next answers with an empty page.
        query.next(lists)
        awaitMain { lists.results.size == 3 }
        assertEquals(0, lists.results[2].first!!.size)
    }

    @Test
    fun channelIsFetchedOnceThenCachedAndAnEventRefetchesIt() {
        val url = groupChannel("alice", "bob").url
        assertEquals("c", ChannelFetcher.getChannel(ChannelType.GROUP, url, false)!!.toJsonString()["name"].asString)
        // Only the server's copy is renamed, so the second fetch still shows the cached name "c".
        server.channels[url]!!.addProperty("name", "renamed")
        assertEquals("c", ChannelFetcher.getChannel(ChannelType.GROUP, url, false)!!.toJsonString()["name"].asString)
        // A SYEV command naming the channel makes the fetcher load it again, and that reload picks
        // up the new name.
        val event = app.command.CommandRequest.parse("SYEV{\"cat\":0,\"channel_url\":\"$url\",\"channel_type\":\"group\"}")
        assertEquals("renamed", ChannelFetcher.getChannelFromCommand(event)!!.toJsonString()["name"].asString)
    }

    /**
     * Records either the success value or the error code; any outcome sets done, so awaitMain can
     * wait on it.
     */
    private class Reply : io.flutter.plugin.common.MethodChannel.Result {
        var value: Any? = null
        var error: String? = null
        var done = false
        override fun success(result: Any?) { value = result; done = true }
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { error = errorCode; done = true }
        override fun notImplemented() { done = true }
    }

    @Test
    fun groupChannelIsCreatedAndCachedAndChangeLogsFollow() {
        val reply = Reply()
        // Creating through the task answers the reply with a map that carries the new channel_url,
        // and the channel is cached.
        app.concurrent.TaskRunner.execute(ChannelSyncTask(listOf("bob"), listOf("bob"), "room", chat.bridge.ChatResultHandler(reply, 4), app.chat.sync.ChannelCallbacks(24)))
        awaitMain { reply.done }
        val url = (reply.value as Map<*, *>)["channel_url"] as String
        assertTrue(app.cache.ChannelCache.getChannel(url) is GroupChannel)

        val pages = ArrayList<List<String>>()
        // Each page reports the urls of updated channels, and the error callback rethrows so a
        // failure surfaces.
        val config = ChannelConfig({ updated, _, _, _ -> pages.add(updated.map { it.url }) }, { throw it })
        app.concurrent.TaskRunner.execute(ChannelSyncTask(0L, null, "", config))
        awaitMain { pages.isNotEmpty() }
        // The change-log run returns a single page holding only the channel created above.
        assertEquals(listOf(url), pages.single())

        val failed = Reply()
        // Disconnected and with no session user, the same create fails with error code "800101".
        ConnectionManager.connectionManager.disconnect(true, null)
        MessagingSdk.getInstance().config.sessionState = null
        app.concurrent.TaskRunner.execute(ChannelSyncTask(listOf("bob"), listOf("bob"), "room", chat.bridge.ChatResultHandler(failed, 4), app.chat.sync.ChannelCallbacks(24)))
        awaitMain { failed.done }
        assertEquals("800101", failed.error)
    }

    @Test
    fun aGroupChannelIsCreatedWithNoInvitedUsersOrNoCustomTypes() {
        val replies = listOf(Reply(), Reply())
        // Passing null for either list still creates the channel without error.
        app.concurrent.TaskRunner.execute(ChannelSyncTask(null, listOf("bob"), "room", chat.bridge.ChatResultHandler(replies[0], 4), app.chat.sync.ChannelCallbacks(24)))
        app.concurrent.TaskRunner.execute(ChannelSyncTask(listOf("bob"), null, "room", chat.bridge.ChatResultHandler(replies[1], 4), app.chat.sync.ChannelCallbacks(24)))
        awaitMain { replies.all { it.done } }
        assertEquals(listOf(null, null), replies.map { it.error })
    }

    @Test
    fun channelSyncCachesEveryPageAndChangeLogsSaveTheSyncState() {
        val url = groupChannel("alice", "bob").url
        val query = app.channel.query.GroupChannelListQuery(app.message3.GroupChannelListQueryParams().apply { includeEmpty = true })
        // Shutting down and then awaiting termination waits, up to 10 seconds, for the sync work
        // already submitted to finish.
        val sync = ChannelSyncManager.instance.startChannelSync(query)!!
        sync.shutdown()
        assertTrue(sync.awaitTermination(10, java.util.concurrent.TimeUnit.SECONDS))
        assertTrue(app.cache.ChannelCache.getChannel(url) is GroupChannel)
        assertTrue(!query.hasNext)
        // Synced urls are saved as a comma-separated list under this preference key.
        assertTrue(url in AppPrefs.getString("KEY_SYNCED_CHANNEL_URLS_BY_LASTMESSAGE").split(","))

        // When the change logs complete, the order's ordinal is stored under
        // KEY_FASTEST_COMPLETED_ORDER.
        ChannelSyncManager.instance.requestChangeLogs(app.channel.query.ChannelSyncOrder.CHRONOLOGICAL)
        awaitMain { ChannelSyncManager.isChannelSyncComplete }
        assertEquals(app.channel.query.ChannelSyncOrder.CHRONOLOGICAL.ordinal, AppPrefs.prefs!!.getInt("KEY_FASTEST_COMPLETED_ORDER", -1))
    }

    @Test
    fun connectionTasksFetchAChannelUpdateMyNicknameAndRegisterAPushToken() {
        val url = groupChannel("alice", "bob").url
        var fetched: app.chat.sync.BaseChannel? = null
        // Which ConnectionTask constructor is called decides the job: here fetching one channel,
        // then updating the profile, registering and unregistering a push token, and the start-up
        // run.
        app.concurrent.TaskRunner.execute(ConnectionTask(ChannelType.GROUP, url) { channel, _ -> fetched = channel })
        awaitMain { fetched != null }
        assertEquals(url, fetched!!.url)

        val reply = Reply()
        app.concurrent.TaskRunner.execute(ConnectionTask("Ally", "http://p/a.png", app.chat.ResultDispatcher(reply, 1)))
        awaitMain { reply.done }
        // The new nickname is applied both to the local session user and to the server's user
        // record.
        assertEquals("Ally", MessagingSdk.getInstance().config.sessionState!!.nickname)
        assertEquals("Ally", server.users["alice"]!!["nickname"].asString)

        val registered = Reply()
        app.concurrent.TaskRunner.execute(ConnectionTask(app.push.PushTokenType.GCM, "tok", chat.bridge.ChatResultHandler(registered, 15), 1))
        awaitMain { registered.done }
        assertEquals("registered: SUCCESS", registered.value)
        assertEquals(setOf("tok"), server.pushTokens["alice"])
        // With 2 as the last argument the same token is removed from alice's set on the server.
        app.concurrent.TaskRunner.execute(ConnectionTask(app.push.PushTokenType.GCM, "tok", app.chat.UnregisterResultHandler(0), 2))
        awaitMain { server.pushTokens["alice"]!!.isEmpty() }
    }

    @Test
    fun messagesBeforeATimestampLoadAndMetadataUpdatesReply() {
        val channel = groupChannel("alice", "bob")
        // Posting straight to REST gives the channel one message without going through the SDK
        // send path.
        GimChatClient.getInstance().post(com.google.gson.JsonObject().apply {
            addProperty("message_type", "MESG"); addProperty("user_id", "alice"); addProperty("message", "hi")
        }, "/v3/group_channels/${channel.url}/messages")
        val lists = Lists()
        // Long.MAX_VALUE as the timestamp makes every stored message count as earlier than it.
        app.concurrent.TaskRunner.execute(app.chat.sync.MessageListLoader(channel, Long.MAX_VALUE, app.query.MessageParams(), lists))
        awaitMain { lists.results.isNotEmpty() }
        assertEquals("hi", (lists.results.single().first!!.single() as BaseMessage2).message)

        val ok = Reply()
        // A callback with data and no error answers true and stores the map in the channel's
        // cached metadata.
        app.chat.sync.MetaUpdateCallback(chat.bridge.ChatResultHandler(ok, 8), channel).invoke(mapOf("k" to "v"), 5L, null)
        assertEquals(true, ok.value)
        assertEquals("v", channel.getCachedMetaData()["k"])
        val failed = Reply()
        // A callback carrying an error answers with the code META_UPDATE_FAILED.
        app.chat.sync.MetaUpdateCallback(chat.bridge.ChatResultHandler(failed, 8), channel).invoke(null, null, ApiException("no", 400201))
        assertEquals("META_UPDATE_FAILED", failed.error)
    }

    @Test
    fun backgroundMessageSyncRunsAndLateCacheClearingIsRefused() {
        val config = MessagingSdk.getInstance().config
        config.useLocalCache.set(true)
        val channel = groupChannel("alice", "bob")
        app.sync2.MessageSyncManager.start(2)
        app.sync2.MessageSyncManager.syncChannels(listOf(channel))
        // Waits until the manager's current sync job is this channel.
        awaitMain { app.sync2.MessageSyncManager.current.get()?.channel == channel }
        app.sync2.MessageSyncManager.disposeAll()

        // Once the SDK counts as initialized, a request to clear cached data is refused with
        // 800700.
        MessagingSdk.initialized = true
        var refused: ApiException? = null
        MessagingSdk.clearCachedData(ctx, object : app.listener.ResultListener { override fun onResult(e: ApiException?) { refused = e } })
        awaitMain { refused != null }
        assertEquals(800700, refused!!.code)
    }

    @Test
    fun startUpAfterAConnectLoadsCachesAndStartsSyncAndResend() {
        MessagingSdk.getInstance().config.useLocalCache.set(true)
        val manager = ConnectionManager.connectionManager
        var told = false
        // The registered handler shows when the start-up run has finished.
        manager.connectionHandlers.add(object : app.session.ConnectHandler {
            override fun onConnectComplete(chatUser: app.user.ChatUser?, apiException: ApiException?) { told = true }
        })
        app.concurrent.TaskRunner.execute(ConnectionTask(manager, null, manager.currentUser))
        awaitMain { told }
        // After start-up the cache-cleared flag is set and both the auto resender and message sync
        // are running; disposeAll then stops the sync.
        assertTrue(MessagingSdk.cacheCleared.get())
        assertTrue(app.sync2.AutoResender.running.get())
        assertTrue(app.sync2.MessageSyncManager.running.get())
        app.sync2.MessageSyncManager.disposeAll()
    }

    @Test
    fun multipleFilesAreUploadedInTurnThenPostedTogether() {
        val channel = groupChannel("alice", "bob")
        // Two local files with two-character contents, plus c.png, which has a server URL as its
        // source and no local path.
        val files = listOf("a", "b").map { name ->
            val file = File(ctx.cacheDir, "$name.txt").apply { writeText(name + name) }
            app.message2.UploadableFileInfo(file.name, "text/plain", 2, ArrayList(),
                app.sync2.UploadableFileUrlInfo(file.path, null, false, 2, file.name, "text/plain"), file.path)
        } + app.message2.UploadableFileInfo("c.png", "image/png", 3, ArrayList(),
            app.sync2.UploadableFileUrlInfo("${server.apiUrl}/files/c", null, false, 3, "c.png", "image/png"), null)
        val sent = ArrayList<BaseMessage2?>()
        val handler = object : FileMessageHandler {
            override val scope = CoroutineScope(Dispatchers.Unconfined)
            override fun onMessageSent(message: BaseMessage2?) { sent.add(message) }
            override fun onMessageSentFromFallbackApi(message: BaseMessage2?) { sent.add(message) }
            override fun onSendMessageFailed(pendingMessage: BaseMessage2, failedMessage: BaseMessage2, e: ApiException) {
                throw AssertionError(e)
            }
        }
        PendingFileMessages.sendMultipleFilesMessage(channel, files, null, null, handler)
        awaitMain { sent.isNotEmpty() }
        val message = sent.single() as app.message2.FilesMessage
        assertEquals(listOf("a.txt", "b.txt", "c.png"), message.files.map { it.fileName })
        // Only the two local files were uploaded, and the message still lists all three files in
        // order.
        assertEquals(setOf("aa", "bb"), server.files.values.map { String(it) }.toSet())
    }
}
