package app.dispatch2

import app.session.ConnectionManager
import app.storage.AccessTokenStore

/**
 * Runs after the connection was closed because the server revoked the session: the stored token
 * is dropped and [notice] tells of the revocation. [wasReconnecting] is whether a reconnect was
 * under way when it happened.
 */
class LogoutTask(
    @JvmField val manager: ConnectionManager,
    @JvmField val notice: Runnable,
    @JvmField val wasReconnecting: Boolean
) : Runnable {
    override fun run() {
        AccessTokenStore.preferences?.edit()?.clear()?.apply()
        notice.run()
    }
}
