/*
 * Stand-in for a merged class under the shrunk name K4.g_2: Media3's
 * MediaMetricsListener.PendingFormatUpdate (format, selectionReason, sessionId) and, for RTSP,
 * RtspClient.MessageSender (b = next CSeq, d = the client; o = retry the last request, p = send,
 * k = build a request) merged with RtspResponse (b = status, c = headers, d = body).
 */
package K4

import android.net.Uri

class g_2 {
    lateinit var format: Z0.o_2
    var selectionReason = 0
    lateinit var sessionId: String

    @JvmField var b = 0
    @JvmField var c: Any? = null
    @JvmField var d: Any? = null
    @JvmField val sent = ArrayList<Any?>()

    constructor(format: Z0.o_2, selectionReason: Int, sessionId: String) {
        this.format = format
        this.selectionReason = selectionReason
        this.sessionId = sessionId
    }

    constructor(status: Int, headers: Any?, body: String) {
        b = status
        c = headers
        d = body
    }

    /** The request of a method for a session and uri, with extra headers. */
    fun k(method: Int, sessionId: String?, extraHeaders: Map<*, *>, uri: Uri?): Any? = app.net.B_2(method, s1.o_2(s1.n_2(b++, null, sessionId)))

    /** Sends a request. */
    fun p(request: Any?) {
        sent.add(request)
    }

    /** Sends the last request again (after an authentication challenge). */
    fun o() {
        sent.lastOrNull()?.let { sent.add(it) }
    }
}
