/*
 * Pairs a possibly null message with its API error; toString prints null when no message is
 * present.
 */
package app.sync2

import app.exception.ApiException
import app.json.ResendResult
import app.message2.BaseMessage

data class NonAutoResendableFailed(
    val message: BaseMessage?,
    val exception: ApiException
) : ResendResult() {

    override fun toString(): String =
        "NonAutoResendableFailed(message=${message?.toLogString()}, exception=$exception)"
}
