/*
 * The caller's side of a file message send: told of the sent message (over the socket or through
 * the fallback API) in its own coroutine scope, or of the failure with the pending and the failed
 * copy.
 */
package app.handler

import app.exception.ApiException
import app.message2.BaseMessage2
import kotlinx.coroutines.CoroutineScope

interface FileMessageHandler {
    val scope: CoroutineScope

    fun onMessageSent(message: BaseMessage2?)

    fun onMessageSentFromFallbackApi(message: BaseMessage2?)

    fun onSendMessageFailed(pendingMessage: BaseMessage2, failedMessage: BaseMessage2, e: ApiException)
}
