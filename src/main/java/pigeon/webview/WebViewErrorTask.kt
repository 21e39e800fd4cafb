/*
 * Reports a WebView load error to Dart. When run, it opens a message channel for the WebViewClient
 * onReceivedError method, using the host helper's messenger and codec, and sends the error
 * details.
 */
package pigeon.webview

import android.webkit.WebView
import io.flutter.plugin.common.BasicMessageChannel as MessageChannel
import push.flutter.ResultCallback

class WebViewErrorTask(
    val host: WebViewHost,
    val webView: WebView,
    val errorCode: Int,
    val description: String,
    val failingUrl: String
) : Runnable {
    override fun run() {
        val api = host.api
        val callback = ResultCallback(22)
        val helper = api.registrar
        val channel = MessageChannel(
            helper.messenger,
            "dev.flutter.pigeon.webview_flutter_android.WebViewClient.onReceivedError",
            helper.codec(),
            null
        )
        // The Int error code is widened to Long before sending, and the list order sets the
        // argument order.
        channel.send(
            listOf(host, webView, errorCode.toLong(), description, failingUrl),
            ReplyHandler(callback, 10)
        )
    }
}
