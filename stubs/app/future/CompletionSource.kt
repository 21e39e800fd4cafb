/* Stand-in for AndroidX concurrent's CallbackToFutureAdapter.Completer: sets its future once, with a value or an exception. */
package app.future

import com.google.common.util.concurrent.AbstractFuture

class CompletionSource : AbstractFuture<Any?>() {
    public override fun set(value: Any?): Boolean = super.set(value)

    public override fun setException(throwable: Throwable): Boolean = super.setException(throwable)
}
