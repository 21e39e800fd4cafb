/* Stand-in for a library exception with a message and a code that codecs.CodecName throws. */
package errors

class FailureException(message: String?, val code: Int) : Exception(message)
