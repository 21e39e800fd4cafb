/* Stand-in for CameraX's CameraCaptureResultImageInfo (metadata.ResultFrameInfo): the frame's capture result. */
package metadata

import captureconfig.CaptureResultData

class ResultFrameInfo(@JvmField val captureResult: CaptureResultData)
