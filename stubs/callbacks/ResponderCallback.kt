/* Stand-in for Flutter's KeyboardManager.PerEventCallbackBuilder.Callback (callbacks.ResponderCallback): one responder's answer, taken once. */
package callbacks

import embedding.EventCallbackBuilder

class ResponderCallback {
    @JvmField var builder: EventCallbackBuilder? = null
    @JvmField var called = false

    fun onKeyEventHandled(handled: Boolean) {
        check(!called) { "The onKeyEventHandledCallback should be called exactly once." }
        called = true
        builder?.onResponse(handled)
    }
}
