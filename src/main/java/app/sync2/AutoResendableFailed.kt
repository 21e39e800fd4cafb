/*
 * Pairs a message with the API error that failed it, logging the message via toLogString in
 * toString.
 */
package app.sync2

import app.exception.ApiException
import app.json.ResendResult
import app.message2.BaseMessage

data class AutoResendableFailed(
    val message: BaseMessage,
    val exception: ApiException
) : ResendResult() {

    override fun toString(): String =
        "AutoResendableFailed(message=${message.toLogString()}, exception=$exception)"
}
