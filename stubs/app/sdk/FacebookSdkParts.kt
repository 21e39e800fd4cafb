/*
 * Stand-ins for Facebook SDK types PluginHelpers builds: AccessTokenManager (broadcasts and token
 * cache), the authentication token's IdentityCache, and FacebookException (SdkException).
 */
package app.sdk

import app.auth.util.ProviderFactory
import app.broadcast.BroadcastManager
import app.prefs.PreferencesHolder

class AccessTokenManager(@JvmField val broadcastManager: BroadcastManager, @JvmField val cache: PreferencesHolder) {
    companion object {
        @JvmStatic
        var instance: AccessTokenManager? = null
    }
}

class IdentityCache(@JvmField val broadcastManager: BroadcastManager, @JvmField val providerFactory: ProviderFactory) {
    companion object {
        @JvmStatic
        var instance: IdentityCache? = null
    }
}

class SdkException(message: String?) : RuntimeException(message)
