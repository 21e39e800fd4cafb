/* Stand-in for kotlinx-serialization-json's JsonToStringWriter: a growable char array (c) with its used size (b). */
package A1

class k_2 {
    @JvmField
    var c = CharArray(128)

    @JvmField
    var b = 0

    /** ensureTotalCapacity: room for [additional] chars after [oldSize]; returns oldSize. */
    fun g(oldSize: Int, additional: Int): Int {
        val needed = oldSize + additional
        if (c.size < needed) c = c.copyOf(maxOf(needed, c.size * 2))
        return oldSize
    }

    fun p(text: String) {
        g(b, text.length)
        text.toCharArray(c, b, 0, text.length)
        b += text.length
    }
}
