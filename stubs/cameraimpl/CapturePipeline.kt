/*
 * Stand-in for CameraX's Camera2CapturePipeline (cameraimpl.CapturePipeline): its camera control
 * (with the zero-shutter-lag control), template, legacy flag and AE-mode quirk.
 */
package cameraimpl

import android.media.ImageWriter

class CapturePipeline(
    @JvmField val cameraController: CameraController,
    @JvmField val template: Int,
    @JvmField val legacyMode: Boolean,
    @JvmField val workarounds: Workarounds,
) {
    class CameraController(@JvmField val zslController: ZslController) {
        @JvmField val submitted = ArrayList<Any>()

        /**
         * Only adds the configs to submitted, where CameraX's camera control passes them on to the
         * camera to capture.
         */
        fun submitCaptureConfigs(configs: List<Any>) {
            submitted.addAll(configs)
        }
    }

    class ZslController(
        @JvmField val disabledByUser: Boolean,
        @JvmField val disabledByFlashMode: Boolean,
        @JvmField val imageBuffer: ImageBuffer,
        @JvmField val imageWriter: ImageWriter?,
    )

    class ImageBuffer {
        private val frames = ArrayDeque<Any>()

        fun enqueue(frame: Any) = frames.addLast(frame)

        /** Throws NoSuchElementException when empty. */
        fun dequeue(): Any? = frames.removeFirst()
    }

    class Workarounds(@JvmField val enabled: Boolean, @JvmField val overrideAeMode: Boolean)
}
