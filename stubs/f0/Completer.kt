/*
 * Stand-in for CameraX's CallbackToFutureAdapter types under their shrunk names: f0.j_2 Resolver
 * (e = attachCompleter), f0.i_2 Completer (a = set) and f0.l_2 (the flash control a resolver waits on).
 */
package f0

import com.google.common.util.concurrent.SettableFuture

interface j_2 {
    fun e(completer: i_2): Any
}

class i_2(@JvmField val future: SettableFuture<Any?>) {
    fun a(value: Any?): Boolean = future.set(value)

    fun b(value: Any?): Boolean = future.set(value)
}

interface l_2
