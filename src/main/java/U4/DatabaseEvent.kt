/*
 * A notice posted to the SDK's thread for the chat plugin's init handler. Kind 3: the cache
 * database's tables were dropped, so the cache starts empty.
 */
package U4

class DatabaseEvent(@JvmField val kind: Int, @JvmField val target: Any?) : Runnable {
    override fun run() {
    }
}
