/* Stand-in for CameraX's Camera2ImplConfig (requestoptions.RequestOptions): request options over a bundle; keyOf = createCaptureRequestOption. */
package requestoptions

import android.hardware.camera2.CaptureRequest
import captureconfig.OptionBundle

class RequestOptions(@JvmField val bundle: OptionBundle) {
    companion object {
        @JvmStatic
        fun keyOf(key: CaptureRequest.Key<*>): Any = "camera2.captureRequest.option." + key.name
    }
}
