package app.sdk

import app.exception.ApiException
import app.session.ConnectionManager

/** Refreshes an expired session: the user logs in again over the socket, which gives a new session key. */
object SessionHandler {
    /**
     * [error] said the key sent by a call started at [startMs] expired. A login after startMs has
     * already refreshed it; without a session there is nothing to refresh, and the error stands.
     */
    @JvmStatic
    @Synchronized
    fun handle(error: ApiException, startMs: Long) {
        val manager = ConnectionManager.connectionManager
        if (manager.loginAt > startMs) return
        val userId = manager.session?.userId ?: throw error
        manager.connect(userId, null)
    }
}
