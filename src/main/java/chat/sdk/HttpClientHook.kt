package chat.sdk

import okhttp3.Dns
import java.net.InetAddress

/** The Dns of GimChatClient's HTTP client; [kind] 0 resolves through the system resolver. */
class HttpClientHook(@JvmField val kind: Int) : Dns {
    override fun lookup(hostname: String): List<InetAddress> = Dns.SYSTEM.lookup(hostname)
}
