/* The warning text for a JSON value of an unexpected kind. */
package app.util

object ErrorMessages {
    @JvmStatic
    fun format(prefix: String, expected: Class<*>, actual: Any?): String =
        prefix + expected.simpleName + ", actual: " + actual
}
