package connection

import app.channel.ConnectionTask
import app.concurrent.TaskRunner
import app.exception.ApiException
import app.session.ConnectionManager

/** One connect attempt for [userId] on the manager's task queue: logs in over the socket, then runs the post-connect start-up, which reports the outcome. */
class ConnectTask(
    @JvmField val manager: ConnectionManager,
    @JvmField val userId: String,
    @JvmField val fromReconnect: Boolean
) : Runnable {
    override fun run() {
        manager.reconnecting.set(fromReconnect)
        val error = try {
            manager.connect(userId, null)
            null
        } catch (e: ApiException) {
            e
        } finally {
            manager.reconnecting.set(false)
            manager.connectInProgress.set(false)
        }
        TaskRunner.execute(ConnectionTask(manager, error, if (error == null) manager.currentUser else null))
    }
}
