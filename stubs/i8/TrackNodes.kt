/* Stand-ins for three unidentified shrunk types (i8.f_2 node: e runnable, f link; i8.e_2 link: a loader, b runnable, a() key; i8.d_2: j() flag). */
package i8

class f_2(@JvmField val e: Runnable) {
    @JvmField var f: e_2? = null
}

class e_2(@JvmField val a: U5.z0_2?, @JvmField val b: Runnable, private val key: Any?) {
    fun a(): Any? = key
}

class d_2(private val flag: Boolean) {
    fun j(): Boolean = flag
}
