/* Stand-in for a library progress listener: progress updates and a reset. */
package O3

interface ResetListener {
    fun onProgress(value: Int)
    fun clear()
}
