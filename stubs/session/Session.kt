/* Stand-in for an unidentified library session (session.Session, ActionRunnable kind 4): its worker, cancelled and active flags, and release. */
package session

import java.util.concurrent.atomic.AtomicBoolean

abstract class Session(@JvmField val worker: Any) {
    @JvmField val cancelled: Any = AtomicBoolean(false)
    @JvmField val active: Any = AtomicBoolean(false)

    abstract fun release(force: Boolean)
}
