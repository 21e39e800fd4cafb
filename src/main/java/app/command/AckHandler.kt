package app.command

import app.exception.ApiException

/** Told the outcome of a sent command: the ack (or the fallback API's result), or the error. */
interface AckHandler {
    fun onAcked(result: CommandRequest?, fromFallbackApi: Boolean, exception: ApiException?)
}
