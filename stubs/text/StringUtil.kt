/* Stand-in for kotlin's string concatenation as the shrunk build calls it (text.StringUtil.concat). */
package text

object StringUtil {
    @JvmStatic
    fun concat(a: String?, b: String?): String = a + b
}
