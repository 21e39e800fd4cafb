/* Stand-in for a Pigeon host handler's result lambda (kind 0 getToken, 1 deleteToken): a Result becomes Dart's reply, [value] or the wrapped error. */
package results

import io.flutter.plugin.common.BasicMessageChannel

class ResultWrapper(val reply: BasicMessageChannel.Reply<Any?>, val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(result: Any?): Any? {
        val outcome = result as kotlin.Result<*>
        val error = outcome.exceptionOrNull()
        reply.reply(if (error != null) com.bumptech.glide.c_2.b(error) else listOf(if (kind == 0) outcome.getOrNull() else null))
        return Unit
    }
}
