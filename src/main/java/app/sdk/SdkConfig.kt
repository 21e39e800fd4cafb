/*
 * Holds per-instance settings and mutable session data for MessagingSdk. useLocalCache is an
 * AtomicBoolean read by MessagingSdk.clearCachedData, and attributes is a ConcurrentHashMap, so
 * both can be touched from several threads.
 */
package app.sdk

import android.content.Context
import android.os.Build
import app.connection.RequestQueue
import app.options.ConnectionHandler
import app.session.ConnectionManager
import app.user.ChatUser
import com.gamania.gim.sdk.internal.caching.db.GIMDatabase
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

class SdkConfig(
    applicationContext: Context,
    val appId: String,
    useLocalCache: Boolean
) {
    val context = applicationContext

    val useLocalCache = AtomicBoolean(useLocalCache)

    /**
     * Starts true on construction, independent of MessagingSdk.initialized.
     */
    var initialized: Boolean = true

    val sdkVersion: String = "1.5.0"

    /** The host app's version; InitParams sets none. */
    val appVersion: String? = null

    /** Android API level of the device, as text */
    val deviceId: String = Build.VERSION.SDK_INT.toString()

    var sessionState: ChatUser? = null

    /** The opened cache database; store work waits for it unless forced. */
    val cacheStore: GIMDatabase? get() = GIMDatabase.instance

    /** The current session key, for file URLs that need auth. */
    val authToken: String? get() = ConnectionManager.instance.session?.key

    /** The current session's login time. */
    val sessionInfo: SessionInfo get() = SessionInfo(ConnectionManager.instance.loginAt)

    val attributes: ConcurrentHashMap<String, Any?> = ConcurrentHashMap()

    val autoSync: Boolean = true

    /** Versions of the SDK extensions for GIM-User-Agent; the app registers none. */
    val agentVersions: Map<AgentTag, String> = emptyMap()

    var lastMessage: String = ""

    var pendingQueue = RequestQueue()

    var connectionCallback: ConnectionHandler? = null

    /**
     * Starts at Long.MAX_VALUE, so it compares later than any real millisecond time.
     */
    var lastSeenMillis = Long.MAX_VALUE

    companion object {
        /** Whether a failed send that may be resent is queued for the auto-resender. */
        @JvmField
        var autoResendEnabled = true
    }
}
