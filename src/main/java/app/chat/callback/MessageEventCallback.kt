/* Told the outcome of a message event: the event, or the error. */
package app.chat.callback

import app.exception.ApiException
import app.message.MessageEvent

interface MessageEventCallback {
    fun onEventResult(event: MessageEvent?, e: ApiException?)
}
