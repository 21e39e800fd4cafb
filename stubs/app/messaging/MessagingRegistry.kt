/* Stand-in for Firebase Messaging's registry of pending task forwarders, read when one completes. */
package app.messaging

object MessagingRegistry {
    @JvmField
    val entries: MutableList<Any?> = java.util.concurrent.CopyOnWriteArrayList()
}
