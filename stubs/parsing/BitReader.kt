/* Stand-in for Media3's ParsableByteArray as codecs.CodecName reads a Dolby Vision record: a byte array read from a position. */
package parsing

class BitReader(private val data: ByteArray) {
    var position = 0
        private set

    fun skipBytes(count: Int) {
        position += count
    }

    fun readUnsignedByte(): Int = data[position++].toInt() and 0xFF
}
