/* Stand-in for a Pigeon plugin's FlutterError (channels.PigeonError): an error with a code and details that Dart receives as [code, message, details]. */
package channels

class PigeonError(@JvmField val code: String, override val message: String?, @JvmField val details: Any?) : Throwable(message)
