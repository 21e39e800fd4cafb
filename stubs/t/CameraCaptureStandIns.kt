/*
 * Stand-ins for CameraX camera2 types under shrunk names: t.k_2 (D = the session's capture future,
 * A = apply a request), t.i_2 (b = the capture-result listeners), t.j_2 a capture-result listener
 * (b = done with this result), t.w_2 Camera2CameraImpl (t = debug log, a = the use-case attachment
 * state, K = update the capture session, N = the session config token, w = its id), t.m0_2 that
 * token, t.J_2 a capture request.
 */
package t

import android.hardware.camera2.TotalCaptureResult
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture

class J_2

class k_2 {
    @JvmField val applied = ArrayList<J_2>()

    fun D(): ListenableFuture<Any?> = Futures.immediateFuture(null)

    fun A(request: J_2) {
        applied.add(request)
    }
}

class i_2 {
    @JvmField val b: Any = HashSet<j_2>()
}

interface j_2 {
    fun b(result: TotalCaptureResult): Boolean
}

class m0_2(@JvmField val id: String)

class UseCaseAttachState {
    @JvmField val c: Any = LinkedHashMap<String, C.Q0_2>()

    fun B(useCaseId: String): Any? = (c as Map<*, *>)[useCaseId]?.let { (it as C.Q0_2).e }
}

class w_2 {
    @JvmField val a = UseCaseAttachState()
    @JvmField var N: m0_2? = null
    @JvmField val log = ArrayList<String>()
    @JvmField var sessionUpdates = 0

    fun t(message: String, error: Throwable?) {
        log.add(message)
    }

    fun K() {
        sessionUpdates++
    }

    companion object {
        @JvmStatic
        fun w(token: m0_2): String = token.id
    }
}
