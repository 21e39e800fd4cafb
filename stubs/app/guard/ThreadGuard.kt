/* Stand-in for CameraX's Preconditions.checkState(condition, message), message first. */
package app.guard

object ThreadGuard {
    @JvmStatic
    fun check(message: String, condition: Boolean) {
        check(condition) { message }
    }
}
