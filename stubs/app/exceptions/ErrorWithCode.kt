/* Stand-in for Pigeon's FlutterError: an error with a code and details for Dart. */
package app.exceptions

class ErrorWithCode(val code: String, message: String?, val details: Any?) : Throwable(message)
