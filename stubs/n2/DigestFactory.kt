/* Stand-in for Glide's Option.CacheKeyUpdater: writes an option's value into a cache-key digest. */
package n2

import java.security.MessageDigest

interface DigestFactory {
    fun updateDigest(key: ByteArray?, value: Any?, messageDigest: MessageDigest?)
}
