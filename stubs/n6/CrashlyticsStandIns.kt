/* Stand-ins for Crashlytics under shrunk names: n6.k_2 (c = record a value by id), n6.r_2 (h.d = the user metadata). */
package n6

class k_2 {
    @JvmField val values = HashMap<String, Boolean>()

    fun c(id: String, value: Boolean) {
        values[id] = value
    }
}

class MetadataHolder(@JvmField val d: m.r0_2)

class r_2(@JvmField val h: MetadataHolder)
