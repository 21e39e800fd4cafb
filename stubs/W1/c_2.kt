/* Stand-in for a merged Media3 listener (W1.c_2): b = its owner, C = a session failure (message, cause). */
package W1

class c_2(@JvmField val b: Any?) {
    @JvmField var lastError: String? = null

    fun C(message: String, cause: Throwable?) {
        lastError = message
    }
}
