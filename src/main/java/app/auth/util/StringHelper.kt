package app.auth.util

/** String joins that several classes share. */
object StringHelper {
    @JvmStatic
    fun concat(a: String?, b: String?, c: String?): String = a + b + c

    /** Appends [s] and [suffix] to [sb] and returns the whole text. */
    @JvmStatic
    fun wrap(sb: StringBuilder, s: String?, suffix: String?): String = sb.append(s).append(suffix).toString()

    /** A Pigeon plugin's connection error: the channel could not be reached. */
    @JvmStatic
    fun reportError(code: String, message: String?, details: Any?): channels.PigeonError = channels.PigeonError(code, message, details)

    /** The parts' texts, one after another. */
    @JvmStatic
    fun joinParts(vararg parts: Any?): String = parts.joinToString("")
}
