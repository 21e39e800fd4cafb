/*
 * Holds the locals of a suspended ChunkFlows.flush call. On resume, it stores the result, sets the
 * sign bit of label and calls flush again, passing only this frame, which carries the state.
 */
package app.concurrent

import app.coroutines.SuspendFrame
import app.flow.ChunkFlows

import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref.LongRef

class SuspendStateMachine(completion: Continuation<Any?>) : SuspendFrame(completion) {
    var ref: LongRef? = null
    var list: MutableList<Any?>? = null
    var startTime: Long = 0
    var result: Any? = null
    var label: Int = 0

    public override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // Marks the frame as resumed before re-entering the flush call.
        label = label or Int.MIN_VALUE
        return ChunkFlows.flush(null, null, null, 0, null, false, this)
    }
}
