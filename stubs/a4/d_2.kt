/* Stand-in for the Facebook SDK's CodelessManager under its shrunk name a4.d_2 (a = the instance, h = started once). */
package a4

object d_2 {
    @JvmField val a: Any = this

    @JvmField var h = false
}
