/* Stand-in for CameraX's surface-result consumer (surfaces.SurfaceCallback, kind 0): releases the surface and its texture once used. */
package surfaces

import android.graphics.SurfaceTexture
import android.view.Surface

class SurfaceCallback(val kind: Int, val surface: Surface, val texture: SurfaceTexture) {
    fun accept(result: Any?) {
        surface.release()
        texture.release()
    }
}
