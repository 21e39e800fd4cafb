/*
 * Wraps a successfully handled message, logged through its toLogString form.
 */
package app.sync2

import app.json.ResendResult
import app.message2.BaseMessage

data class Succeeded(
    val message: BaseMessage
) : ResendResult() {

    override fun toString(): String =
        "Succeeded(message=${message.toLogString()})"
}
