/* Stand-in for libphonenumber's RegexCache holder (sorting.PatternStore): its capacity and cache. */
package sorting

class PatternStore(@JvmField val kind: Int, @JvmField val flag: Boolean) {
    @JvmField var capacity = 0
    @JvmField var cache: Any? = null
}
