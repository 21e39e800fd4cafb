/* Stand-in for a merged CameraX resolver (N5.e_2): completes the completer with the given future's value. */
package N5

import com.google.common.util.concurrent.ListenableFuture

class e_2(private val future: Any?, @JvmField val owner: Any?) : f0.j_2 {
    @Suppress("UNCHECKED_CAST")
    override fun e(completer: f0.i_2): Any {
        completer.future.setFuture(future as ListenableFuture<Any?>)
        return "N5.e_2"
    }
}
