/*
 * Stand-ins for library types TaskRunnable names under app.auth.util: AuthRequest (the request a
 * router's delegate handles), LiveDataHolder (CameraX's LiveData holder) and RenderTarget (CameraX's
 * SurfaceRequest: serviced once a surface is provided, released when dropped).
 */
package app.auth.util

class AuthRequest(@JvmField val name: String?)

class LiveDataHolder(@JvmField val liveData: Any?)

open class RenderTarget {
    private var serviced = false
    val size: android.util.Size = android.util.Size(640, 480)
    var released = false
        private set

    fun isServiced(): Boolean = serviced

    fun provideSurface() {
        serviced = true
    }

    fun provideSurface(surface: android.view.Surface, executor: java.util.concurrent.Executor, callback: Any?) {
        serviced = true
    }

    fun release() {
        released = true
    }
}
