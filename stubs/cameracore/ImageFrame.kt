/* Stand-in for CameraX's ImageProxy (cameracore.ImageFrame): the image and its frame info. */
package cameracore

import android.media.Image

interface ImageFrame {
    fun getImage(): Image?

    fun getFrameInfo(): Any?
}
