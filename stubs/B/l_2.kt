/* Stand-in for a shrunk holder (B.l_2): o() = its listeners (chat channel handlers), c = a transport context (Firebase ReportQueue). */
package B

class l_2(@JvmField val c: Any?) {
    @JvmField val listeners = ArrayList<Any?>()

    fun o(): Any = listeners
}
