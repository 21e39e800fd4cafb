/* Stand-in for Flutter's KeyEventChannel (keyevents.KeyEventMessenger): a key event sent to Dart on "flutter/keyevent"; the reply says whether Dart handled it. */
package keyevents

import android.view.KeyEvent
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StandardMessageCodec

class KeyEventMessenger(messenger: BinaryMessenger) {
    private val channel = BasicMessageChannel<Any?>(messenger, "flutter/keyevent", StandardMessageCodec.INSTANCE, null)

    fun sendKeyEvent(event: KeyEvent, onReply: (Boolean) -> Unit) {
        val message = mapOf(
            "type" to if (event.action == KeyEvent.ACTION_UP) "keyup" else "keydown",
            "keymap" to "android", "keyCode" to event.keyCode, "metaState" to event.metaState, "codePoint" to event.unicodeChar,
        )
        channel.send(message) { reply -> onReply((reply as? Map<*, *>)?.get("handled") == true) }
    }
}
