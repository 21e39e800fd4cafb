/* Stand-in for Media3's ParserException (Z0.F_2): b = createForMalformedManifest(cause, message). */
package Z0

class F_2(message: String?, cause: Throwable?) : Exception(message, cause) {
    companion object {
        @JvmStatic
        fun b(cause: Throwable?, message: String?): F_2 = F_2(message, cause)
    }
}
