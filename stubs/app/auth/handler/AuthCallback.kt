/* Stand-in for FlutterFire Auth's Pigeon result (GeneratedAndroidFirebaseAuth.Result): the reply to a Dart call. */
package app.auth.handler

interface AuthCallback {
    fun success(result: Any?)

    fun error(error: Throwable)
}
