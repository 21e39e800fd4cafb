/* Stand-ins for Guava's package-private multimap-builder internals: CompactHashMap (CompactMap), ImmutableCollection.Builder (CollectionBuilder), ImmutableList.Builder (ListBuilder), CollectPreconditions (EntryChecks), the empty ImmutableList (ValueLists). */
package branch.config

class CompactMap : LinkedHashMap<Any?, Any?>() {
    companion object {
        @JvmStatic
        fun create(): CompactMap = CompactMap()
    }
}

abstract class CollectionBuilder {
    abstract fun add(element: Any?): CollectionBuilder
}

class ListBuilder(expectedSize: Int) : CollectionBuilder() {
    @JvmField val contents = ArrayList<Any?>(expectedSize)

    /**
     * Accepts a null element, unlike Guava's ImmutableList.Builder, which throws
     * NullPointerException.
     */
    override fun add(element: Any?): ListBuilder {
        contents.add(element)
        return this
    }
}

object EntryChecks {
    @JvmStatic
    fun checkEntryNotNull(key: Any?, value: Any?) {
        if (key == null) throw NullPointerException("null key in entry: null=$value")
        if (value == null) throw NullPointerException("null value in entry: $key=null")
    }

    @JvmStatic
    fun checkNonnegative(value: Int, name: String): Int {
        require(value >= 0) { "$name cannot be negative but was: $value" }
        return value
    }
}

object ValueLists {
    @JvmField val EMPTY: List<Any?> = emptyList()
}
