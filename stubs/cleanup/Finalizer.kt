/* Stand-in for an unidentified library cleanup (cleanup.Finalizer): finish(value) closes a value that is Closeable. */
package cleanup

object Finalizer {
    @JvmStatic
    fun finish(value: Any?) {
        (value as? java.io.Closeable)?.close()
    }
}
