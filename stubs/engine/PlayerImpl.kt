/*
 * Stand-ins for Media3's ExoPlayerImpl as moveMediaItems uses it (PlayerImpl: the media item holders,
 * shuffle order, playback info and the internal player's message handler), its playlist timeline
 * (ListWrap) and the move message (MoveOp).
 */
package engine

import android.os.Handler

interface PlayerImpl {
    val items: MutableList<Any?>
    var pendingOps: Int
    val order: Any?
    val state: Any?
    val internal: InternalPlayer

    fun verifyThread()
    fun currentToken(): Any?
    fun indexOf(state: Any?): Int
    fun positionOf(state: Any?): Long
    fun resolveTarget(token: Any?, timeline: ListWrap, index: Int, positionMs: Long): Any?
    fun applyTimeline(state: Any?, timeline: ListWrap, target: Any?): Any?
    fun update(info: Any?, reason: Int, seekProcessed: Boolean, discontinuityReason: Int, positionUs: Long, index: Int, repeat: Boolean)
}

class InternalPlayer(handler: Handler) {
    @JvmField val messages = PlayerMessages(handler)
}

class PlayerMessages(private val handler: Handler) {
    fun obtain(what: Int, obj: Any?): PlayerMessage = PlayerMessage(handler, what, obj)
}

class PlayerMessage(private val handler: Handler, private val what: Int, private val obj: Any?) {
    fun send() {
        handler.obtainMessage(what, obj).sendToTarget()
    }
}

class ListWrap(@JvmField val items: List<Any?>, @JvmField val order: Any?)

class MoveOp(@JvmField val fromIndex: Int, @JvmField val toIndex: Int, @JvmField val newFromIndex: Int, @JvmField val order: Any?)
