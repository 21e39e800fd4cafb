/*
 * Stand-ins for kotlinx-serialization-json's WriteMode (k_2: begin a and end b chars), its
 * switchMode/namingStrategy helpers (h_2) and the string escape tables (j_2: a escape strings,
 * b markers: 1 takes the escape string, another nonzero marker is the char after a backslash).
 */
package ma

import ia.d_2
import ia.f_2
import la.b_2

enum class k_2(@JvmField val a: Char, @JvmField val b: Char) {
    OBJ('{', '}'), LIST('[', ']'), MAP('{', '}'), POLY_OBJ('[', ']')
}

object h_2 {
    @JvmStatic
    fun f(descriptor: d_2, json: b_2): k_2 = when (descriptor.e()) {
        f_2.d -> k_2.POLY_OBJ
        f_2.a -> k_2.LIST
        f_2.c -> k_2.MAP
        else -> k_2.OBJ
    }

    /** The element-name strategy of the configuration; the stand-in configuration has none. */
    @JvmStatic
    fun e(descriptor: d_2, json: b_2): Any? = null
}

object j_2 {
    @JvmField
    val a = arrayOfNulls<String>(93)

    @JvmField
    val b = ByteArray(93)

    init {
        for (c in 0 until 0x20) {
            a[c] = "\\u" + String.format("%04x", c)
            b[c] = 1
        }
        for ((c, letter) in listOf(8 to 'b', 9 to 't', 10 to 'n', 12 to 'f', 13 to 'r', '"'.code to '"', '\\'.code to '\\')) {
            a[c] = "\\" + letter
            b[c] = letter.code.toByte()
        }
    }
}
