/* Stand-in for Media3's UnrecognizedInputFormatException (parsing.UnrecognizedFormatException): no extractor could read the stream, from uri, with the sniff failures. */
package parsing

class UnrecognizedFormatException(
    message: String?,
    cause: Throwable?,
    val contentIsMalformed: Boolean,
    val dataType: Int,
    val uri: android.net.Uri?,
    val sniffFailures: List<Any?>,
) : Exception(message, cause)
