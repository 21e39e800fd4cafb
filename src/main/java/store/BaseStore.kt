/*
 * The database side of the SDK's stores (kind 5): a single "bds-db" worker, runCached/execute
 * against the store's DAO from database(), and disableCache, which turns local caching off after a
 * failure. ChannelCache, MessageCache and UserCache extend it.
 */
package store

import android.database.sqlite.SQLiteFullException
import android.util.Log
import app.cache.CacheSource
import app.cache.DaoOperation
import app.chat.UnregisterResultHandler
import app.concurrent.NamedThreadFactory
import app.dispatch2.CallableTask
import app.logging.GimLogger
import app.sdk.MessagingSdk
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

abstract class BaseStore(@JvmField val kind: Int) {
    // The single worker thread runs async database blocks one at a time, in submission order.
    @JvmField
    var executor: ExecutorService = Executors.newSingleThreadExecutor(NamedThreadFactory("bds-db"))

    /**
     * Supplies the handle that execute passes to each CacheSource block.
     */
    abstract fun database(): Any?

    /**
     * runCached on the calling thread, typed by the fallback.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> runDb(op: DaoOperation<*>, fallback: T, force: Boolean = false, async: Boolean = false): T =
        runCached(op as CacheSource, fallback, async, force) as T

    /**
     * Runs the block against database() on the calling thread, or, when async, on
     * executor while blocking on get(). Any Throwable disables caching and returns fallback.
     */
    fun execute(block: CacheSource, fallback: Any?, async: Boolean): Any? {
        try {
            if (async) {
                return executor.submit(CallableTask(1, block, this)).get()
            }
            return block.execute(database())
        } catch (e: Throwable) {
            // A full database turns caching off but keeps the cached data. Any other failure also
            // asks for the data to be cleared.
            if (e is SQLiteFullException) {
                disableCache(e, false)
            } else {
                disableCache(e, true)
            }
            return fallback
        }
    }

    /**
     * Forced calls skip the useCaching check. Unforced calls return fallback when caching is off
     * or cacheStore is null; for example, forced false, useCaching true and no cacheStore gives
     * fallback without running the block.
     */
    fun runCached(block: CacheSource, fallback: Any?, async: Boolean, forced: Boolean): Any? {
        val config = MessagingSdk.getInstance().config
        val useCaching = config.useLocalCache
        GimLogger.debug("useCaching: " + useCaching.get() + ", forced: " + forced)
        if (!forced) {
            if (useCaching.get()) {
                if (config.cacheStore == null) {
                    return fallback
                }
                return execute(block, fallback, async)
            }
            return fallback
        }
        return execute(block, fallback, async)
    }

    @Synchronized
    fun disableCache(error: Throwable, clear: Boolean) {
        GimLogger.warn("Changing to useLocalCache=false mode from exception:\n" + Log.getStackTraceString(error))
        val config = MessagingSdk.getInstance().config
        // compareAndSet lets only the call that flips useCaching from true to false clear data.
        // Later failures only log.
        if (config.useLocalCache.compareAndSet(true, false) && clear) {
            GimLogger.debug("clearing cached data")
            MessagingSdk.clearCachedData(config.context, UnregisterResultHandler(1))
        }
    }

    companion object {
        @JvmStatic
        fun runCachedDefault(
            target: BaseStore,
            block: CacheSource,
            fallback: Any?,
            forced: Boolean,
            mask: Int,
        ): Any? {
            // Async is always false here, so the block runs on the calling thread. When bit 8 of
            // mask is set, forced is cleared.
            return target.runCached(block, fallback, false, if ((mask and 8) != 0) false else forced)
        }

    }
}
