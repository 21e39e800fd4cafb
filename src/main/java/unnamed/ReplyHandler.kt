/* Hands the reply of a message sent on a Flutter message channel to a callback. */
package unnamed

import io.flutter.plugin.common.BasicMessageChannel

class ReplyHandler(private val callback: (Any?) -> Any?) : BasicMessageChannel.Reply<Any?> {
    override fun reply(reply: Any?) {
        callback(reply)
    }
}
