/* Stand-in for CameraX's DeferrableSurface (C.V; a = close) and DeferrableSurface.SurfaceClosedException (C.U_2). */
package C

open class V {
    @Volatile
    @JvmField var closed = false

    fun a() {
        closed = true
    }
}

class U_2(message: String, @JvmField val surface: V) : Exception(message)
