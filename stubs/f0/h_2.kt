/* Stand-in for CameraX's ResolvableFuture (f0.h_2): j = set, k = setException. */
package f0

import com.google.common.util.concurrent.AbstractFuture

open class h_2 : AbstractFuture<Any?>() {
    fun j(value: Any?): Boolean = set(value)

    fun k(error: Throwable): Boolean = setException(error)
}
