/* Stand-in for Flutter's KeyboardChannel (keyboardstate.KeyboardStateChannel): the "flutter/keyboard" channel, whose handler answers Dart's getKeyboardState. */
package keyboardstate

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

class KeyboardStateChannel(messenger: BinaryMessenger) {
    @JvmField var handler: Any? = null

    init {
        MethodChannel(messenger, "flutter/keyboard").setMethodCallHandler { call, result ->
            if (call.method == "getKeyboardState" && handler != null) result.success(HashMap<Long, Long>()) else result.notImplemented()
        }
    }
}
