/* Stand-in for CameraX's synchronized capture session: its lock, held surfaces, close helper and the repository of open sessions. */
package app.capture

import app.dispatch.SurfaceHandle

class CaptureSessionHandle(@JvmField val repository: Repository) {
    @JvmField val lock = Any()
    @JvmField var heldSurfaces: List<SurfaceHandle>? = null
    @JvmField val closeHelper = CloseHelper()

    class CloseHelper {
        @JvmField var closed = false

        fun onFinishClosed() {
            closed = true
        }
    }

    class Repository {
        @JvmField val lock = Any()
        @JvmField val creatingSessions = LinkedHashSet<CaptureSessionHandle>()
        @JvmField val closedSessions = LinkedHashSet<CaptureSessionHandle>()

        fun forceClose(session: CaptureSessionHandle) {
            synchronized(lock) { closedSessions.add(session) }
        }
    }
}
