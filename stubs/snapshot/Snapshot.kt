/* Stand-in for Crashlytics' SerializeableKeysMap (snapshot.Snapshot): a marked buffer of keys, the task that will write it, and where it goes. */
package snapshot

import java.util.concurrent.atomic.AtomicMarkableReference
import java.util.concurrent.atomic.AtomicReference

class Snapshot(@JvmField val request: Any, buffer: metrics.MetricBuffer, @JvmField val isInternal: Boolean) {
    @JvmField val pendingTask: Any = AtomicReference<Any?>(null)
    @JvmField val buffer: Any = AtomicMarkableReference<Any?>(buffer, false)
}
