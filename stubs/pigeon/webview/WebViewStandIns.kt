/*
 * Stand-ins for webview_flutter_android's Pigeon glue TaskRunnable kinds 21/22 use: the
 * WebViewClient host with its API registrar (messenger and codec) and the reply handler that hands
 * a Dart reply to a callback.
 */
package pigeon.webview

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec

class WebViewHost(@JvmField val api: Api) {
    class Api(@JvmField val registrar: Registrar)

    class Registrar(@JvmField val messenger: BinaryMessenger) {
        fun codec(): MessageCodec<Any?> = StandardMessageCodec.INSTANCE
    }
}

class ReplyHandler(val callback: Function1<Any?, Any?>, @JvmField val kind: Int) : BasicMessageChannel.Reply<Any?> {
    override fun reply(reply: Any?) {
        callback.invoke(reply)
    }
}
