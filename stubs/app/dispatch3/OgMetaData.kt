/* Stand-in for video_player's QueuingEventSink (app.dispatch3.OgMetaData): the events sent wait in order for the Dart-side sink. */
package app.dispatch3

class OgMetaData {
    @JvmField val events: MutableList<Any?> = ArrayList()

    fun send(event: Any?) {
        events.add(event)
    }
}
