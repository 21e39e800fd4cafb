/* Stand-in for the stdlib's StringsKt.isBlank of the shrunk build. */
package app.text

object CharParser {
    @JvmStatic
    fun isBlankText(text: CharSequence?): Boolean = text == null || text.isBlank()

    @JvmStatic
    fun startsWith(text: String, prefix: String, ignoreCase: Boolean): Boolean = text.startsWith(prefix, ignoreCase)
}
