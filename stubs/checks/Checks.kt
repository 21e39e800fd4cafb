/* Stand-in for AndroidX core's Preconditions (checks.Checks): checkState throws IllegalStateException when the condition is false. */
package checks

object Checks {
    @JvmStatic
    fun checkState(message: String?, condition: Boolean) {
        if (!condition) throw IllegalStateException(message)
    }

    @JvmStatic
    fun checkState(condition: Boolean) {
        if (!condition) throw IllegalStateException()
    }
}
