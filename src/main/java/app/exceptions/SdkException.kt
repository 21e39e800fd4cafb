/* An SDK error raised on the caller's side, with its code and the kind of check that failed. */
package app.exceptions

class SdkException(val code: Int, val kind: Byte) : RuntimeException("SDK error $code (kind $kind)")
