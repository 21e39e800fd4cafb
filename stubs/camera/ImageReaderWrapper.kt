/* Stand-in for CameraX's AndroidImageReaderProxy: an ImageReader behind the image-reader proxy. */
package camera

import android.media.ImageReader

class ImageReaderWrapper(val reader: ImageReader)
