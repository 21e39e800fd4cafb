/* Stand-in for Media3's UnrecognizedInputFormatException (parsing.UnrecognizedFormatException): no extractor could read the stream. */
package parsing

class UnrecognizedFormatException(
    message: String?,
    cause: Throwable?,
    val contentIsMalformed: Boolean,
    val dataType: Int,
) : Exception(message, cause)
