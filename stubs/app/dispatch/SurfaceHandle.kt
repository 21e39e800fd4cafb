/* Stand-in for CameraX's DeferrableSurface: a surface a session holds, released by dropping one use. */
package app.dispatch

open class SurfaceHandle {
    @JvmField var useCount = 1

    fun release() {
        if (useCount > 0) useCount--
    }
}
