/* Hashing and byte mixing behind TrackingHelper.generateAccessToken. */
package crypto

import java.security.MessageDigest

object CryptoUtil {
    /** SHA-256 of the UTF-8 text, as lowercase hex. */
    @JvmStatic
    fun hashString(text: String): String =
        MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

    /** XORs data with the key repeated over its length; an empty key leaves the data as it is. */
    @JvmStatic
    fun encrypt(data: ByteArray, key: ByteArray): ByteArray =
        if (key.isEmpty()) data.copyOf() else ByteArray(data.size) { (data[it].toInt() xor key[it % key.size].toInt()).toByte() }
}
