package app.command

import app.exception.ApiException

/** Sends a command's content over the REST API when the socket cannot, giving the ack it would have got. */
interface CommandFallback {
    @Throws(ApiException::class)
    fun runFallbackApi(): CommandRequest
}
