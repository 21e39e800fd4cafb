/*
 * Sets up a process-wide SDK context from InitParams and offers small helpers that read its state.
 * initializeSdk holds a lock on SdkContext's class while it works. If an active instance already has the
 * same app id, and the requested asyncInit matches usesLocalCache(), it only posts a task to the
 * handler. Otherwise it creates the context if there is none, initializes the chat client, cache
 * preferences and stats buffer, then finishes setup either on a background thread or inline.
 * getCurrentUser and usesLocalCache read the config of SdkContext.instance, so they reflect whatever
 * initializeSdk last set up.
 */
@file:JvmName("ConnectionKt")

package app.connection

import android.app.Application
import android.text.TextUtils
import app.auth.ConnectLifecycleCallbacks
import app.cache.AppPrefs as CachePreferences
import app.chat.InitFailureHandler
import chat.sdk.GimChatClient as ChatClient
import app.concurrent.NamedThreadFactory
import app.dispatch.TaskRunnable
import app.logging.SdkLogger
import app.message3.InitParams
import app.prefs.ChannelHandlerRegistry
import app.sdk.SdkConfig
import app.sdk.MessagingSdk as SdkContext
import app.session.ConnectionManager
import app.session.HandlerRegistry
import app.tracking.EventTracker
import app.user.ChatUser
import stats.events.StatsBuffer
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Single shared callbacks object that connect registers on the Application whenever the app id is
 * non-empty.
 */
@JvmField
val lifecycleCallbacks = ConnectLifecycleCallbacks()

/**
 * Returns whether SdkContext is initialized at the moment initializeSdk returns. With an empty app id it
 * posts InitResultTask(0, handler) and returns false without touching any state.
 */
fun initializeSdk(params: InitParams, handler: InitFailureHandler): Boolean {
    SdkLogger.minLevel = params.logLevel
    if (params.appId.length > 0) {
        val applicationContext = params.context.applicationContext
        if (applicationContext is Application) {
            applicationContext.registerActivityLifecycleCallbacks(lifecycleCallbacks)
        }
        val appId = params.appId
        val context = params.context
        val asyncInit = params.useCaching
        synchronized(SdkContext::class.java) {
            // The current app id is captured before anything changes, so the later switch check
            // compares against the previous id.
            val currentAppId: String? = if (SdkContext.isInitialized()) {
                SdkContext.instance!!.config!!.appId
            } else {
                null
            }
            // Already set up with the same app id and mode: just report success
            if (!TextUtils.isEmpty(appId) && appId == currentAppId && asyncInit == usesLocalCache() && SdkContext.isInitialized()) {
                SdkContext.postOnThread(InitResultTask(1, handler))
            } else {
                val appContext = context.applicationContext
                // The synchronous path sets ready back to true at the end; the asynchronous path
                // does not set it in this method.
                SdkContext.initialized = false
                // An existing instance is kept, so its config, including its app id, is not
                // replaced here.
                if (SdkContext.instance == null) {
                    val config = SdkConfig(appContext, appId, asyncInit)
                    SdkContext.instance = SdkContext(config)
                }
                ChatClient.init(appContext)
                SdkContext.startTypingExpiry()
                synchronized(CachePreferences::class.java) {
                    if (CachePreferences.prefs == null) {
                        CachePreferences.prefs = appContext.applicationContext
                            .getSharedPreferences("com.gamania.gim.local_cache_preference", 0)
                    }
                }
                // A new buffer is created on every full setup; its window is three hours, which is
                // 10,800,000 ms.
                EventTracker.buffer = StatsBuffer(appContext, TimeUnit.HOURS.toMillis(3L))
                if (asyncInit) {
                    // Finish the setup on a dedicated background thread
                    val service: ExecutorService = Executors.newSingleThreadExecutor(NamedThreadFactory("sb_slc"))
                    service.submit(TaskRunnable(handler, appId, context, 27))
                    // shutdown still runs the task already submitted but accepts no new work, so
                    // the thread ends once that task finishes.
                    service.shutdown()
                } else {
                    SdkContext.setup(context, null)
                    // Switching to another app id resets the previous session
                    if (currentAppId != null && currentAppId.length > 0 && currentAppId != appId) {
                        ConnectionManager.instance.disconnect(true, null)
                    }
                    SdkContext.initialized = true
                    SdkContext.postOnThread(InitResultTask(1, handler))
                }
            }
        }
        return SdkContext.isInitialized()
    }
    SdkContext.postOnThread(InitResultTask(0, handler))
    return false
}

fun removeCachedEntry(id: String) {
    SdkLogger.debug("id: $id")
    // The helper is read before the empty-id check, so an empty id still reaches the holder and
    // then returns without any change.
    val prefHelper: ChannelHandlerRegistry = HandlerRegistry.registry
    if (id.length == 0) {
        return
    }
    prefHelper.handlers.remove(id)
}

fun getCurrentUser(): ChatUser? {
    return SdkContext.instance?.config?.sessionState
}

fun usesLocalCache(): Boolean {
    return SdkContext.instance?.config?.useLocalCache?.get() == true
}
