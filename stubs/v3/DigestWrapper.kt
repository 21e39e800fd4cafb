/* Stand-in for Glide's pooled digest container (SafeKeyGenerator.PoolableDigestContainer). */
package v3

import java.security.MessageDigest

class DigestWrapper(val messageDigest: MessageDigest)
