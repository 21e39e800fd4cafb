/* Holds the sink of an event stream while Dart listens to it. */
package app.events

import io.flutter.plugin.common.EventChannel

class Holder {
    @JvmField var eventSink: EventChannel.EventSink? = null
}
