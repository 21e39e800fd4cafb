/*
 * Reports a WebView zoom change to Dart. When run, it opens a message channel for the
 * WebViewClient onScaleChanged method, using the host helper's messenger and codec, and sends the
 * old and new scales.
 */
package pigeon.webview

import android.webkit.WebView
import io.flutter.plugin.common.BasicMessageChannel as MessageChannel
import push.flutter.ResultCallback

class ScaleChangedTask(
    val host: WebViewHost,
    val webView: WebView,
    val oldScale: Float,
    val newScale: Float
) : Runnable {
    override fun run() {
        val api = host.api
        val callback = ResultCallback(22)
        val helper = api.registrar
        val channel = MessageChannel(
            helper.messenger,
            "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onScaleChanged",
            helper.codec(),
            null
        )
        // Both scales are widened from Float to Double, so 1.5f arrives as 1.5.
        channel.send(
            listOf(host, webView, oldScale.toDouble(), newScale.toDouble()),
            ReplyHandler(callback, 14)
        )
    }
}
