/* Stand-in for the camera (1) and webview (3) plugins' Pigeon codecs (Ca.c_2): standard values only. */
package Ca

import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec
import java.nio.ByteBuffer

class c_2(@JvmField val kind: Int) : MessageCodec<Any?> {
    override fun encodeMessage(message: Any?): ByteBuffer? = StandardMessageCodec.INSTANCE.encodeMessage(message)

    override fun decodeMessage(message: ByteBuffer?): Any? = StandardMessageCodec.INSTANCE.decodeMessage(message)
}
