/*
 * Reads a poll status from the server's name for it; a name it doesn't know reads as CLOSED, as a
 * missing status does.
 */
package app.poll.status

import app.poll.PollStatus

object PollStatusMapper {
    @JvmStatic
    fun parseStatus(value: String): PollStatus =
        PollStatus.values().firstOrNull { it.value.equals(value, ignoreCase = true) } ?: PollStatus.CLOSED
}
