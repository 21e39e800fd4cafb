/* Stand-in for the push plugin's Flutter API reply lambda (lambdas.ReplyListener(kind, callback, channel)): the same as pigeon.ReplyHandler. */
package lambdas

import io.flutter.plugin.common.BasicMessageChannel
import pigeon.ReplyHandler

class ReplyListener(val kind: Int, callback: Function1<Any?, Any?>, channelName: String) :
    BasicMessageChannel.Reply<Any?> by ReplyHandler(callback, channelName, kind)
