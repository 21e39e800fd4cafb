/*
 * Stand-ins for Flutter's keyboard plumbing as KeyboardManager uses it: the view delegate
 * (ViewDelegate), the FlutterView behind it (HostView: messenger, text input plugin, root view), the
 * TextInputPlugin (its InputMethodManager and last input connection), a key responder
 * (KeyResponder), the embedder responder sending key data on "flutter/keydata"
 * (EmbedderResponder), and the per-event callback builder that hands an event no responder
 * handled to text input (EventCallbackBuilder).
 */
package embedding

import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputMethodManager
import app.input.KeyboardEventRouter
import callbacks.ResponderCallback
import io.flutter.plugin.common.BinaryMessenger
import java.nio.ByteBuffer
import java.nio.ByteOrder

interface ViewDelegate

interface HostView : ViewDelegate {
    val binaryMessenger: BinaryMessenger
    val textInputPlugin: TextInputPlugin
    val rootView: View
}

class TextInputPlugin(@JvmField val mImm: InputMethodManager) {
    @JvmField var lastInputConnection: InputConnection? = null
}

interface KeyResponder {
    fun handleEvent(event: KeyEvent, callback: ResponderCallback)
}

class EmbedderResponder(private val messenger: BinaryMessenger) : KeyResponder {
    override fun handleEvent(event: KeyEvent, callback: ResponderCallback) {
        val data = ByteBuffer.allocateDirect(16).order(ByteOrder.LITTLE_ENDIAN)
        data.putLong(event.eventTime).putInt(event.action).putInt(event.keyCode)
        messenger.send("flutter/keydata", data) { reply -> callback.onKeyEventHandled(reply != null && reply.get(0).toInt() != 0) }
    }
}

class EventCallbackBuilder(private val router: KeyboardEventRouter, private val event: KeyEvent) {
    private var unreplied = (router.first as Array<*>).size
    private var handled = false

    fun onResponse(handled: Boolean) {
        this.handled = this.handled || handled
        if (--unreplied == 0 && !this.handled) router.handleTextKeyEvent(event)
    }
}
