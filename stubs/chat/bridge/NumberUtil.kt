/* Stand-in for an unknown library's int comparison helper. */
package chat.bridge

object NumberUtil {
    @JvmStatic
    fun compare(a: Int, b: Int): Int = if (a < b) -1 else if (a == b) 0 else 1
}
