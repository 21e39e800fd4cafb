/* A library callback role of TaskDispatcher: receives an event object. */
package app.callback

interface CallbackReceiver {
    fun onCallback(param1: CallbackEvent)
}

/** The event a CallbackReceiver is handed. */
open class CallbackEvent
