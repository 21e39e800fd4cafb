/* Stand-in for Media3's CueEncoder: the cues' duration and text as bytes. */
package app.media.codec

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream

object CueCodec {
    @JvmStatic
    fun encode(durationUs: Long, cues: List<Any?>): ByteArray {
        val bytes = ByteArrayOutputStream()
        DataOutputStream(bytes).use { out ->
            out.writeLong(durationUs)
            out.writeInt(cues.size)
            cues.forEach { out.writeUTF(it.toString()) }
        }
        return bytes.toByteArray()
    }
}
