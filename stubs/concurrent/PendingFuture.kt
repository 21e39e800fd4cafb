/* Stand-in for Guava's ListenableFuture as CameraX returns it here (concurrent.PendingFuture): the parts it waits on. */
package concurrent

class PendingFuture(@JvmField val parts: List<Any?>)
