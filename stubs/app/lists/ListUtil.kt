/* Stand-in for kotlin's listOf of two values as the shrunk build names it (app.lists.ListUtil.listOfValues). */
package app.lists

object ListUtil {
    @JvmStatic
    fun listOfValues(a: Any?, b: Any?): List<Any?> = listOf(a, b)
}
