/*
 * A notice posted for the chat plugin's init handler. Kind 3: the cache database's tables were
 * dropped, so the cache starts empty. InitFailureHandler has no hook for this notice (only the
 * failed and succeeded replies to Dart's initialize), so running it does nothing yet.
 */
package U4

class DatabaseEvent(@JvmField val kind: Int, @JvmField val target: Any?) : Runnable {
    override fun run() {
    }
}
