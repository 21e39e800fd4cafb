/*
 * Stand-ins for Media3's RTSP client types under shrunk names: s1.m_2 RtspClient (its fields as
 * DispatchTask reads them), s1.n_2 RtspHeaders.Builder, s1.o_2 RtspHeaders, s1.u_2
 * RtspPlaybackException, s1.l_2 the keep-alive sender, and the client's parts (AuthInfo: the
 * authentication mechanism; PlaybackListener: timing; MessageWriter: the serialized messages sent).
 */
package s1

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import com.google.common.collect.ArrayListMultimap
import com.google.common.collect.ListMultimap

class AuthInfo(@JvmField val a: Int, @JvmField val realm: String)

class PlaybackListener {
    @JvmField var startUs = 0L
    @JvmField var timings: List<*>? = null

    fun z(startUs: Long, timings: List<*>) {
        this.startUs = startUs
        this.timings = timings
    }
}

class MessageWriter {
    @JvmField val sent = ArrayList<List<String>>()

    fun d(lines: List<String>) {
        sent.add(lines)
    }
}

class m_2(@JvmField val x: K4.g_2, @JvmField val a: W1.c_2) {
    @JvmField val f = SparseArray<Any?>()
    @JvmField var A: Any? = null
    @JvmField var H = false
    @JvmField var E: AuthInfo? = null
    @JvmField var F = -1
    @JvmField var y: Uri? = null
    @JvmField var B: String? = null
    @JvmField var C = 60000L
    @JvmField var D: l_2? = null
    @JvmField var J = 0L
    @JvmField val b = PlaybackListener()
    @JvmField var c: String? = null
    @JvmField val z = MessageWriter()
    @JvmField var playRequested = false

    /** Starts playback once the session is set up. */
    fun d() {
        playRequested = true
    }

    companion object {
        @JvmField var lastError: Throwable? = null

        /** Reports a playback error of the client. */
        @JvmStatic
        fun a(client: m_2, error: Throwable) {
            lastError = error
            client.a.C(error.message ?: "", error)
        }
    }
}

class n_2 {
    @JvmField val headers: ListMultimap<String, String> = ArrayListMultimap.create()

    constructor(cseq: Int)

    constructor(cseq: Int, userAgent: String?, sessionId: String?) {
        headers.put("CSeq", cseq.toString())
        if (userAgent != null) headers.put("User-Agent", userAgent)
        if (sessionId != null) headers.put("Session", sessionId)
    }

    /** Adds "Name: value" lines. */
    fun h(lines: List<*>) {
        for (line in lines) {
            val text = line as String
            val colon = text.indexOf(':')
            if (colon > 0) headers.put(o_2.a(text.substring(0, colon).trim()), text.substring(colon + 1).trim())
        }
    }
}

class o_2(builder: n_2) {
    @JvmField val a: ListMultimap<String, String> = ArrayListMultimap.create(builder.headers)

    /** The first value of a header, or null. */
    fun b(name: String): String? = a.get(a(name)).firstOrNull()

    companion object {
        private val known = listOf("CSeq", "Content-Length", "Location", "Public", "Range", "RTP-Info", "Session", "Transport", "User-Agent", "WWW-Authenticate")

        /** The canonical spelling of a header name. */
        @JvmStatic
        fun a(name: String): String = known.firstOrNull { it.equals(name, ignoreCase = true) } ?: name
    }
}

class u_2(message: String, @JvmField val errorCode: Int) : Exception(message)

class l_2(@JvmField val client: m_2, @JvmField val intervalMs: Long) : Runnable {
    @JvmField val a = Handler(Looper.getMainLooper())
    @JvmField var c = false

    override fun run() {
        c = false
    }
}
