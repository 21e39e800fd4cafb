/* Stand-in for the chat SDK's debug log call under its shrunk name (g5.b_2.b): GimLogger.debugException. */
package g5

import app.logging.GimLogger

object b_2 {
    @JvmStatic
    fun b(e: Exception?, tag: String, message: String) {
        GimLogger.debugException(e, tag, message)
    }
}
