/* Stand-in for the standard library's internal CombinedContext (coroutines.CombinedContext): element on top of the left context. */
package coroutines

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/**
 * The standard library's CombinedContext compares contents in equals and hashCode; this stub keeps
 * identity equality and the default toString.
 */
class CombinedContext(val element: CoroutineContext.Element, val left: CoroutineContext) : CoroutineContext {
    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? = element[key] ?: left[key]

    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R =
        operation(left.fold(initial, operation), element)

    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext {
        if (element[key] != null) return left
        val rest = left.minusKey(key)
        return when {
            rest === left -> this
            rest === EmptyCoroutineContext -> element
            else -> CombinedContext(element, rest)
        }
    }
}
