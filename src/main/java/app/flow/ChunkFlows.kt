/*
 * The flush step of a flow chunked by size or by time: the collected items go to the output scope
 * as one list once there are size of them, once the chunk's time window (timeout, counted from the
 * time in ref) has passed, or when force is set. The list is then cleared and the window restarts.
 * Written as a resumable step: a suspended send is continued through SuspendStateMachine.
 */
package app.flow

import app.concurrent.DurationSupplier
import app.concurrent.SuspendStateMachine
import kotlinx.coroutines.channels.ProducerScope

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.Ref.LongRef

object ChunkFlows {
    @JvmStatic
    fun flush(
        timeout: DurationSupplier?,
        ref: LongRef?,
        list: MutableList<Any?>?,
        size: Int,
        scope: ProducerScope<List<Any?>>?,
        force: Boolean,
        continuation: Continuation<Any?>
    ): Any? {
        val frame = if (continuation is SuspendStateMachine && continuation.label and Int.MIN_VALUE != 0) {
            continuation.label -= Int.MIN_VALUE
            continuation
        } else {
            SuspendStateMachine(continuation)
        }
        when (frame.label) {
            0 -> {
                val now = System.currentTimeMillis()
                if (list!!.isEmpty() || !force && list.size < size && now - ref!!.element < timeout!!.invoke()) {
                    return Unit
                }
                frame.ref = ref
                frame.list = list
                frame.startTime = now
                frame.label = 1
                val chunk = ArrayList(list)
                val send: suspend ProducerScope<List<Any?>>.() -> Unit = { send(chunk) }
                if (send.startCoroutineUninterceptedOrReturn(scope!!, frame) === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
            }
            1 -> Unit
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        frame.list!!.clear()
        frame.ref!!.element = frame.startTime
        return Unit
    }
}
