/* Stand-in for Flutter's KeyChannelResponder (responders.ChannelResponder): a key responder answering through the key event channel. */
package responders

import callbacks.ResponderCallback
import embedding.KeyResponder
import keyevents.KeyEventMessenger
import android.view.KeyEvent

class ChannelResponder(private val messenger: KeyEventMessenger) : KeyResponder {
    override fun handleEvent(event: KeyEvent, callback: ResponderCallback) {
        messenger.sendKeyEvent(event) { callback.onKeyEventHandled(it) }
    }
}
