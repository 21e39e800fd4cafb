/*
 * Decides heuristically whether a buffer holds text by decoding at most 16 code points from a copy
 * of its first 64 bytes, rejecting control characters that are not whitespace.
 */
package okhttp3.logging

import okio.Buffer
import java.io.EOFException

/**
 * Returns true if the buffer is likely UTF-8.
 */
internal fun Buffer.isProbablyUtf8(): Boolean {
    try {
        val prefix = Buffer()
        val byteCount = if (size < 64) size else 64L
        // Copying into a separate buffer leaves the receiver's own bytes unread.
        copyTo(prefix, 0, byteCount)
        for (i in 0 until 16) {
            if (prefix.exhausted()) {
                break
            }
            val codePoint = prefix.readUtf8CodePoint()
            if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                return false
            }
        }
        return true
    } catch (e: EOFException) {
        return false // Truncated UTF-8 sequence.
    }
}
