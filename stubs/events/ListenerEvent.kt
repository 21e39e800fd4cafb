/* Stand-in for Media3's ListenerSet.Event (events.ListenerEvent). */
package events

interface ListenerEvent {
    fun invoke(listener: Any?)
}
