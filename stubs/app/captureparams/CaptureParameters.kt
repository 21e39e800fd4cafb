/* Stand-in for CameraX's Camera2 option keys (app.captureparams.CaptureParameters.toCaptureKey = Camera2ImplConfig.createCaptureRequestOption). */
package app.captureparams

import android.hardware.camera2.CaptureRequest
import app.dispatch.NamedValue

object CaptureParameters {
    @JvmStatic
    fun toCaptureKey(key: CaptureRequest.Key<*>): NamedValue = NamedValue("camera2.captureRequest.option." + key.name)
}
