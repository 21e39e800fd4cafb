/*
 * Picks one of several fold or combine operations by kind, casting its untyped arguments to
 * strings, coroutine contexts, counters or thread context elements, and returns the new
 * accumulator.
 */
package coroutines

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.ThreadContextElement
import threads.ThreadInfo

class ContextFoldOperation(val kind: Int) :
    Function2<Any?, Any?, Any?> {
    override fun invoke(a: Any?, b: Any?): Any? =
        when (kind) {
            // Builds a comma-separated list: an empty accumulator yields only b's text, so folding
            // "x" then "y" gives "x" and then "x, y".
            0 ->
                when (val the = a as String) {
                    "" -> b.toString()
                    else -> "$the, $b"
                }
            1 -> {
                // Adds the element to the context, keeping a continuation interceptor outermost.
                val acc = a as CoroutineContext
                val element = b as CoroutineContext.Element
                val removed: CoroutineContext = acc.minusKey(element.key)
                val empty: EmptyCoroutineContext = EmptyCoroutineContext
                val combined = when {
                    // If nothing is left once the element's own key is removed, the element alone
                    // becomes the result, with no wrapping.
                    removed === empty -> element
                    else -> {
                        val interceptor: ContinuationInterceptor? = removed[ContinuationInterceptor]
                        interceptor?.let { found ->
                            removed.minusKey(ContinuationInterceptor).let { left ->
                                when {
                                    left === empty -> CombinedContext(found, element)
                                    else -> CombinedContext(found, CombinedContext(element, left))
                                }
                            }
                        }
                            ?: CombinedContext(element, removed)
                    }
                }
                combined
            }
            2 -> a as Boolean
            3, 4 -> (a as CoroutineContext).plus(b as CoroutineContext.Element)
            5 -> (a as Int + 1)
            // Counts thread context elements: an accumulator that is not an Int counts as one, so
            // the result is two, and an accumulator of zero returns the element itself.
            6 -> if (b is ThreadContextElement<*>) {
                val nValues: Int = (a as? Int) ?: 1
                when (nValues) {
                    0 -> b
                    else -> nValues + 1
                }
            } else {
                a
            }
            // Keeps the first thread context element seen, because once the accumulator is
            // non-null later elements are ignored.
            7 -> (a as ThreadContextElement<*>?) ?: (b as? ThreadContextElement<*>)
            else -> a as ThreadInfo?
        }
}
