/* Stand-in for Media3's Assertions.checkArgument and Util.moveItems (common.Assert, common.ListUtils). */
package common

object Assert {
    @JvmStatic
    fun checkArgument(expression: Boolean) {
        if (!expression) throw IllegalArgumentException()
    }
}

object ListUtils {
    /** Moves the items in [fromIndex, toIndex) so that the first of them lands at newFromIndex. */
    @JvmStatic
    fun <T> moveItems(items: MutableList<T>, fromIndex: Int, toIndex: Int, newFromIndex: Int) {
        val moved = ArrayList(items.subList(fromIndex, toIndex))
        items.subList(fromIndex, toIndex).clear()
        items.addAll(newFromIndex, moved)
    }
}
