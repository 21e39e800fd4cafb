/* Stand-in for the stdlib's string concatenation helper of the shrunk build: the parts joined. */
package app.strings

object StringConcatUtils {
    @JvmStatic
    fun concat(vararg parts: Any?): String = parts.joinToString("")
}
