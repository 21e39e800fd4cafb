/*
 * Holds the SDK's process-wide state and entry points. Constructing an instance registers a
 * connectivity receiver on the config's context. On API 28 or lower, it also tries to install
 * Conscrypt by reflection as the top security provider. The companion keeps the singleton, the
 * main-thread handler, the request pool and the flags. postOnThread routes callbacks by
 * SdkOptions.threadOption, and clearCachedData and stopLocalCachingJobs empty the caches, the
 * latter clearing memory before the database.
 */
package app.sdk

import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import app.action.ClearCacheTask
import app.cache.CacheClearMode
import app.cache.ChannelCache
import app.cache.MessageCache
import app.cache.AppPrefs as PreferenceStore
import app.cache.UserCache
import app.chat.sync.GroupChannel
import app.channel.ChannelSyncManager
import app.concurrent.NamedThreadFactory
import app.connection.ConnectionState
import app.db.DbOperation
import app.handler.CompletionHandler
import app.logging.SdkLogger
import app.network.NetworkReceiver
import app.options.SdkOptions
import app.options.ThreadOption
import app.session.ConnectionManager
import app.state.SessionState
import app.sync2.AutoResender
import app.sync2.MessageSyncManager
import app.task2.TaskDispatcher
import java.security.Security
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.concurrent.withLock

class MessagingSdk(
    val config: SdkConfig
) {

    val networkReceiver = NetworkReceiver()

    init {
        config.context.registerReceiver(
            networkReceiver,
            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        )
        // SDK_INT above 28 means API 29 or newer, where only a log line is written and no provider
        // is installed.
        if (Build.VERSION.SDK_INT > 28) {
            SdkLogger.infoFormat(
                "Android 10+ natively supports TLS 1.3, skipping Conscrypt",
            )
        } else {
            try {
                // Loading the class only tests whether Conscrypt is present. If it is absent,
                // ClassNotFoundException takes the fallback log branch, and any other reflection
                // failure is logged as a warning without stopping construction.
                val conscryptClass = Class.forName("org.conscrypt.Conscrypt")
                val isRegistered = Security.getProvider("Conscrypt") != null
                if (!isRegistered) {
                    // Create the Conscrypt provider via reflection to enable TLS 1.3
                    val newProviderMethod =
                        Class.forName("org.conscrypt.Conscrypt").getDeclaredMethod("newProvider")
                    // newProvider is static, so it is invoked with a null receiver.
                    val provider = newProviderMethod.invoke(null) as java.security.Provider
                    // Insert at position 1 (highest priority over default)
                    Security.insertProviderAt(provider, 1)
                    SdkLogger.infoFormat("Conscrypt provider registered for TLS 1.3: ${provider.name}")
                } else {
                    SdkLogger.infoFormat("Conscrypt already registered")
                }
            } catch (e: ClassNotFoundException) {
                SdkLogger.infoFormat("Conscrypt not found, using system default TLS 1.2")
            } catch (e: Exception) {
                SdkLogger.warn("Failed to initialize Conscrypt: ${e.message}")
            }
        }
    }

    companion object {
        val mainHandler = Handler(Looper.getMainLooper())

        @JvmField
        var instance: MessagingSdk? = null

        /**
         * A cached pool creates threads on demand and reuses idle ones, so IO-mode callbacks can
         * run concurrently.
         */
        val requestQueueScheduler: ExecutorService =
            Executors.newCachedThreadPool(NamedThreadFactory("ui_te"))

        /** Once started, drops typing indicators 10 s old from the cached group channels every second. */
        private val typingExpiry = lazy {
            Executors.newSingleThreadScheduledExecutor(NamedThreadFactory("sb_te")).apply {
                scheduleWithFixedDelay({ TaskDispatcher(20).evictStaleEntries() }, 1L, 1L, TimeUnit.SECONDS)
            }
        }

        fun startTypingExpiry() { typingExpiry.value }

        var sessionState: SessionState? = null

        @JvmField
        val cacheCleared: AtomicBoolean = AtomicBoolean(false)

        /**
         * The flag is volatile and read through the synchronized isInitialized, so a write on one
         * thread is seen by callers on other threads.
         */
        @Volatile
        var initialized: Boolean = false

        @Synchronized
        fun isInitialized(): Boolean { return initialized }

        /**
         * Reports CLOSED whenever no instance exists; otherwise the state comes from ConnectionManager, not
         * from this object.
         */
        fun getConnected(): ConnectionState {
            val ch = instance
            if (ch == null) {
                return ConnectionState.CLOSED
            } else {
                return ConnectionManager.instance.connectionState()
            }
        }

        /**
         * Logs the error and throws RuntimeException rather than returning null when no instance
         * is set.
         */
        fun getInstance(): MessagingSdk = instance ?: run {
                SdkLogger.errorException(
                    null,
                    "GIMChat instance hasn't been initialized. Try GIMChat.init().",
                )
                throw RuntimeException("GIMChat instance hasn't been initialized.")
        }

        /**
         * IO submits to requestQueueScheduler, NONE discards the runnable so it never runs, and
         * any other option posts it to the main looper.
         */
        @JvmStatic
        fun postOnThread(event: Runnable) {
            when (SdkOptions.threadOption) {
                ThreadOption.IO -> {
                    requestQueueScheduler.submit(event)
                }
                ThreadOption.NONE -> {
                }
                else -> {
                    mainHandler.post(event)
                }
            }
        }

        /**
         * Ends an init without the cache set-up of the async path, then posts task, if any, like
         * postOnThread.
         */
        fun setup(context: Context?, task: Runnable?) {
            task?.let { postOnThread(it) }
        }

        /**
         * Clears the local caches on a background thread.
         *
         * If the SDK is already initialized, the handler receives an error instead.
         */
        @JvmStatic
        fun clearCachedData(context: Context?, handler: CompletionHandler?) {
            // Refuses only when an instance exists, its useLocalCache flag is true and
            // isInitialized() is true. For example, with no instance the chain yields null, null
            // == true is false, and clearing proceeds.
            if (instance?.config?.useLocalCache?.get() == true && isInitialized()) {
                SdkLogger.warnException(null, null, "clearCachedData() should be called before initializing the SDK.")
                val errorDispatcher = TaskDispatcher(26)
                // With a null handler the refusal is only logged. Otherwise the error reaches the
                // handler through postOnThread, so it runs on the configured thread.
                if (handler != null) {
                    postOnThread(ClearCacheTask(25, errorDispatcher, handler))
                }
                return
            }

            // Creates a fresh single-thread executor per call. Calling shutdown right after submit
            // still lets the queued clear finish, and then the thread exits.
            val clearCacheExecutor = Executors.newSingleThreadExecutor(NamedThreadFactory("sb_ccd"))
            clearCacheExecutor.submit(ClearCacheTask(24, context, handler))
            clearCacheExecutor.shutdown()
        }

        /**
         * Stops local caching jobs and clears the memory and/or database caches as selected by [clearCache].
         */
        fun stopLocalCachingJobs(clearCache: CacheClearMode) {
            SdkLogger.debug("stopLocalCachingJobs() clearCache=%s", clearCache)
            // Locking AutoResender makes clearing the flag and cancelling its futures a single
            // step. cancel(true) interrupts running resends before the list is emptied.
            synchronized(AutoResender) {
                SdkLogger.debugException(null, "AUTO_RESENDER", "onDisconnected")
                AutoResender.running.set(false)
                AutoResender.futures.forEach { it.cancel(true) }
                AutoResender.futures.clear()
            }
            // DB_AND_MEMORY matches both branches, so memory is cleared first and the database
            // second.
            if (clearCache == CacheClearMode.MEMORY_ONLY || clearCache == CacheClearMode.DB_AND_MEMORY) {
                SdkLogger.debug("clear memory cache.")
                ChannelCache.channels.clear()
                SdkLogger.debug("clear memory cache start()")
                // Failed and pending messages are cleared under the same lock, so no reader sees
                // one list emptied and the other not.
                MessageCache.lock.withLock {
                    MessageCache.failedMessages.clear()
                    MessageCache.pendingMessages.clear()
                }
                SdkLogger.debug("clear memory cache finished()")
                SdkLogger.debug("clear memory cache.")
                UserCache.users.clear()
                cacheCleared.set(false)
            }
            if (clearCache == CacheClearMode.DB_ONLY || clearCache == CacheClearMode.DB_AND_MEMORY) {
                SdkLogger.debugException(null, null, "dispose()")
                ChannelSyncManager.listQueries.clear()
                ChannelSyncManager.syncedUrlsByOrder.clear()
                // Executors are stopped with shutdownNow before the list is cleared, so no running
                // sync keeps working after its reference is dropped.
                ChannelSyncManager.runningServices.forEach { it.shutdownNow() }
                ChannelSyncManager.runningServices.clear()
                ChannelSyncManager.syncingOrders.clear()
                MessageSyncManager.disposeAll()
                SdkLogger.debugException(null, null, "clearing db caches.")
                AutoResender.clearAll()
                SdkLogger.debug("clear db start()")
                ChannelCache.instance.runCached(DbOperation(20), true, true, true)
                SdkLogger.debug("channelCache size: ${ChannelCache.channels.size}")
                // With DB_ONLY, the in-memory group channels survive; they are reset, resynced and
                // written back after the channel table is cleared. With DB_AND_MEMORY, the map was
                // already emptied above, so this list is empty.
                val channelList = ChannelCache.channels.values.filterIsInstance<GroupChannel>()
                channelList.forEach { it.resetLocalState() }
                MessageSyncManager.syncChannels(channelList)
                ChannelCache.instance.upsertChannels(channelList)
                SdkLogger.debug("clear db start()")
                MessageCache.instance.runCached(DbOperation(21), true, true, true)
                SdkLogger.debug("clear db start()")
                UserCache.instance.runCached(DbOperation(22), true, true, true)
                // The ?. chain skips this step when preferences is null, and apply commits the
                // emptied store asynchronously.
                PreferenceStore.prefs?.edit()?.clear()?.apply()
            }
        }
    }
}
