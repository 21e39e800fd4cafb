/* Stand-in for a library's cancellable handle (cancellation.CancelHandle), cancelled by app.future.ImmediateFuture. */
package cancellation

fun interface CancelHandle {
    fun cancel()
}
