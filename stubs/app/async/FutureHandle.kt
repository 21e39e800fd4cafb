/* Stand-in name for CameraX's ListenableFuture handle: Guava's ListenableFuture. */
package app.async

import com.google.common.util.concurrent.ListenableFuture

typealias FutureHandle = ListenableFuture<*>
