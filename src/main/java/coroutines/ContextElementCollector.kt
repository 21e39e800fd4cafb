/*
 * Serves as a fold operation that copies each context element into a shared array, advancing the
 * shared counter so successive calls fill consecutive slots.
 */
package coroutines

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

/** Stores each folded context element into the next free slot of [elements]. */
class ContextElementCollector(
    val elements: Array<CoroutineContext?>,
    val index: Ref.IntRef,
) : Function2<Unit, CoroutineContext.Element, Unit> {
    override fun invoke(unit: Unit, element: CoroutineContext.Element) {
        elements[index.element++] = element
    }
}
