/* Stand-in for an auth plugin's pending call: the Flutter result waiting for the sign-in SDK's reply, or the reply (map or error) kept until one waits. */
package app.plugin.auth

import app.sdk.SdkError
import io.flutter.plugin.common.MethodChannel

class AuthCallState {
    @JvmField var pendingResult: MethodChannel.Result? = null
    @JvmField var pendingMap: Map<String, Any?>? = null
    @JvmField var pendingError: SdkError? = null
}
