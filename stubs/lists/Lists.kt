/* Stand-in for kotlin's listOf as the shrunk build names it (lists.List4 for three values, lists.ListUtil for one). */
package lists

object List4 {
    @JvmStatic
    fun listOf(a: Any?, b: Any?, c: Any?): List<Any?> = kotlin.collections.listOf(a, b, c)
}

object ListUtil {
    @JvmStatic
    fun listOf(value: Any?): List<Any?> = kotlin.collections.listOf(value)
}
