/*
 * Stand-in for Room's RxRoom createFlowable subscribe lambda (androidx.room:room-rxjava2): emits one
 * signal when subscribed, so the query downstream runs. The Room stand-in has no invalidation
 * tracker, so later table changes emit nothing.
 */
package t4

import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe

class A_2(private val kind: Int, private val tables: Array<String>, private val database: Any) : FlowableOnSubscribe<Any> {
    override fun subscribe(emitter: FlowableEmitter<Any>) {
        if (!emitter.isCancelled) emitter.onNext(tables)
    }
}
