/* Stand-in for Media3's MediaCodecUtil.DecoderQueryException: a codec's capabilities could not be read. */
package codec

class DecoderException(message: String, cause: Throwable?) : Exception(message, cause)
