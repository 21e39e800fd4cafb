/* Told the outcome of sending a message: the message, or the error. */
package app.listener

import app.exception.ApiException
import app.message2.MessageBody

interface MessageResultListener {
    fun handleMessageSent(message: MessageBody?, error: ApiException?)
}
