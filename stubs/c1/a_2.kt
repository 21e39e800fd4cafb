/* Stand-in for Media3's Assertions (c1.a_2): e = checkArgument, i = checkState. */
package c1

object a_2 {
    @JvmStatic
    fun e(expression: Boolean) {
        if (!expression) throw IllegalArgumentException()
    }

    @JvmStatic
    fun i(expression: Boolean) {
        if (!expression) throw IllegalStateException()
    }
}
