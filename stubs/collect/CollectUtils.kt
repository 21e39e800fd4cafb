/*
 * Stand-ins for Guava's list helpers as the shrunk build names them: CollectPreconditions.checkNonnegative
 * and Lists.transform (CollectUtils), ImmutableList.copyOf (ImmutableSeq) and ImmutableList.Builder
 * with an expected size (ListBuilder).
 */
package collect

import com.google.common.base.Function
import com.google.common.collect.ImmutableList
import com.google.common.collect.Lists

object CollectUtils {
    @JvmStatic
    fun checkNonNegative(value: Int, name: String): Int {
        require(value >= 0) { "$name cannot be negative but was: $value" }
        return value
    }

    @JvmStatic
    fun <F, T> transform(list: List<F>, function: Function<in F, out T>): List<T> = Lists.transform(list, function)
}

object ImmutableSeq {
    @JvmStatic
    fun <T> ofArray(items: Array<T>): List<T> = ImmutableList.copyOf(items)

    @JvmStatic
    fun <T> copyOf(items: Collection<T>): List<T> = ImmutableList.copyOf(items)
}

class ListBuilder(expectedSize: Int) {
    private val items = ArrayList<Any?>(expectedSize)

    fun addAll(elements: Iterable<*>): ListBuilder {
        items.addAll(elements)
        return this
    }

    fun build(): List<Any?> = items.toList()
}
