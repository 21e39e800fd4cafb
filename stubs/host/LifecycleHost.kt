/* Stand-ins for a library's lifecycle owner (host.LifecycleHost) and the observer it registers (host.LifecycleHostObserver). */
package host

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

open class LifecycleHost : LifecycleOwner {
    override val lifecycle: Lifecycle = Lifecycle()
}

class LifecycleHostObserver(@JvmField val owner: LifecycleOwner, @JvmField val kind: Int)
