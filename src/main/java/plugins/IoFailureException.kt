/*
 * Defines an IOException whose kind records which constructor built it: 1 for a source and
 * destination pair, 2 for an out-of-space write, 8 for a status code, 9 for a wrapped throwable,
 * and a caller-chosen value otherwise.
 */
package plugins

import java.io.File
import java.io.IOException

open class IoFailureException : IOException {

    val kind: Int

    constructor(kind: Int) : super() {
        this.kind = kind
    }

    override val message: String?
        get() {
            // Kind 4 always reports the fixed no-connection text, whatever message was passed in.
            return when (this.kind) {
                4 -> "No Internet Connection"
                else -> super.message
            }
        }

    constructor(message: String?, kind: Int) : super(message) {
        this.kind = kind
    }

    constructor(error: String?, throwable: Throwable?) : super(error, throwable) {
        this.kind = 9
    }

    constructor(throwable: Throwable?) : super(throwable) {
        this.kind = 9
    }

    constructor(src: File, dest: File?, message: String) : super(buildSrcDestMessage(src, dest, message)) {
        this.kind = 1
    }

    /**
     * With url "u" and status 404, the message is "u, status code: 404".
     */
    constructor(statusCode: Int, cause: IOException?, url: String?) : super("$url, status code: $statusCode", cause) {
        this.kind = 8
    }

    constructor(e: IndexOutOfBoundsException?) : super("CodedOutputStream was writing to a flat byte array and ran out of space.", e) {
        this.kind = 2
    }

    companion object {
        /**
         * Gives "a -> b: desc", or "a: desc" when dest is null.
         */
        private fun buildSrcDestMessage(src: File, dest: File?, desc: String): String {
            val stringBuilder = StringBuilder()
            stringBuilder.append(src.toString())
            if (dest != null) {
                stringBuilder.append(" -> $dest")
            }
            stringBuilder.append(": $desc")
            return stringBuilder.toString()
        }
    }
}
