/* Stand-ins for Media3's period list copy (ImmutableList.copyOf as CopiedList) and the source of a player's media periods (PeriodSource). */
package app.collect

class CopiedList(items: Collection<*>) : ArrayList<Any?>(items) {
    companion object {
        @JvmStatic
        fun copyOf(items: Collection<*>): CopiedList = CopiedList(items)
    }
}

class PeriodSource(private val items: List<Any?>) {
    fun periods(): List<Any?> = items
}
