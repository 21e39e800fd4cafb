/* Stand-in for Media3's DataSourceUtil.closeQuietly: closes, ignoring errors. */
package q6

object Releaser {
    @JvmStatic
    fun release(closeable: java.io.Closeable?) {
        try {
            closeable?.close()
        } catch (e: java.io.IOException) {
        }
    }
}
