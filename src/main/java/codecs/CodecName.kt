/*
 * Holds a codec string together with a kind tag, and can build one from a bit-packed configuration
 * record.
 */
package codecs

import errors.FailureException
import factories.CollectionFactory
import parsing.BitReader

class CodecName : Describable, CollectionFactory {

    val kind: Int
    override var codec: String?

    constructor() {
        this.kind = 4
        codec = null
    }

    constructor(codec: String?, kind: Int) {
        this.kind = kind
        this.codec = codec
    }

    constructor(query: String) {
        this.kind = 0
        this.codec = query
    }

    override fun fail(): Any? {
        // Always throws, passing the codec and 5.
        throw FailureException(codec, 5)
    }

    override fun accept(c: PeriodicTask) {}

    companion object {
        @JvmStatic
        fun parseCodec(reader: BitReader): CodecName? {
            reader.skipBytes(2)

            val firstByte = reader.readUnsignedByte()
            // After the two skipped version bytes, seven bits give the profile and the next six give the
            // level. Bytes 0x10 and 0x30 give profile 8 and level 6, which builds "hev1.08.06".
            val profile = firstByte shr 1
            val level = (firstByte shl 5 and 32) or (reader.readUnsignedByte() shr 3 and 31)

            // Any profile other than 4, 5, 7, 8 or 9 returns null.
            val mimeType = when (profile) {
                4, 5, 7 -> "dvhe"
                8 -> "hev1"
                9 -> "avc3"
                else -> return null
            }

            val sb = StringBuilder(mimeType)
            sb.append(".0")
            sb.append(profile)
            sb.append(if (level < 10) ".0" else ".")
            sb.append(level)

            return CodecName(sb.toString(), 1)
        }
    }
}
