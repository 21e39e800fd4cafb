/*
 * Appends each emitted value to the shared list and then calls ChunkFlows.flush with that list, a
 * count of 100, the timeout supplier and the scope. A suspension is passed back to the caller;
 * otherwise Unit is returned.
 */
package app.concurrent

import app.collect.ValueCollector
import app.flow.ChunkFlows
import kotlinx.coroutines.channels.ProducerScope

import java.util.ArrayList

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.jvm.internal.Ref.LongRef

class BufferedCollector(
    val items: ArrayList<Any?>,
    val timeout: DurationSupplier,
    val ref: LongRef,
    val scope: ProducerScope<List<Any?>>
) : ValueCollector {
    override fun emit(value: Any?, continuation: Continuation<Any?>): Any? {
        items.add(value)
        val result = ChunkFlows.flush(timeout, ref, items, 100, scope, false, continuation)
        if (result === COROUTINE_SUSPENDED) {
            return result
        }
        return Unit
    }
}
