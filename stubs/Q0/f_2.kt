/* Stand-in for kotlinx-serialization-json's compact Composer: prints into the writer; a is writingFirst (no comma before the first element). */
package Q0

import A1.k_2

class f_2(@JvmField val b: k_2) {
    @JvmField
    var a = false

    fun i(c: Char) {
        b.p(c.toString())
    }

    /** nextItem: the next element is no longer the first. */
    fun g() {
        a = false
    }

    /** space: the compact form writes none. */
    fun k() {}
}
