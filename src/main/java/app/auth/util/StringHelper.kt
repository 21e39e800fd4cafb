package app.auth.util

/** String joins that several classes share. */
object StringHelper {
    @JvmStatic
    fun concat(a: String?, b: String?, c: String?): String = a + b + c

    /** Appends [s] and [suffix] to [sb] and returns the whole text. */
    @JvmStatic
    fun wrap(sb: StringBuilder, s: String?, suffix: String?): String = sb.append(s).append(suffix).toString()
}
