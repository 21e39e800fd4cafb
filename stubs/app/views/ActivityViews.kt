/* Stand-in for the Facebook SDK's Utility hex encoding: bytes as lower-case hex. */
package app.views

object ActivityViews {
    @JvmStatic
    fun encode(bytes: ByteArray): String = bytes.joinToString("") { String.format("%02x", it) }
}
