/* Stand-in for an unidentified shrunk registry (G8.e_2): e and f node sets, x map by key, i(node) processes a node. */
package G8

class e_2 {
    @JvmField val e: Any = HashSet<Any?>()
    @JvmField val f: Any = HashSet<Any?>()
    @JvmField val x: Any = HashMap<Any?, Any?>()
    @JvmField val processed = ArrayList<i8.f_2>()

    fun i(node: i8.f_2) {
        processed.add(node)
    }
}
