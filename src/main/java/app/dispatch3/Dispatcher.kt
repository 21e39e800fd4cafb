/* Events waiting for a Dart listener: dispatch hands the queued events to the sink once one is set. */
package app.dispatch3

import io.flutter.plugin.common.EventChannel

class Dispatcher {
    @JvmField var eventSink: EventChannel.EventSink? = null
    private val pending = ArrayDeque<Any?>()

    fun post(event: Any?) {
        synchronized(pending) { pending.addLast(event) }
        dispatch()
    }

    fun dispatch() {
        val sink = eventSink ?: return
        while (true) {
            val event = synchronized(pending) { if (pending.isEmpty()) return else pending.removeFirst() }
            sink.success(event)
        }
    }
}
