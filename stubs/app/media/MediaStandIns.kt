/* Stand-ins for Media3 helpers that app.dispatch3.Reaction uses: the item's MIME type (app.media.ItemInfo), audio settings (ClientConfig), MimeTypes.isImageType, the default UUID (DefaultIds) and the audio-attribute helpers for API 29 and 32. */
package app.media

import android.media.AudioAttributes
import java.util.UUID

class ItemInfo(@JvmField val mimeType: String?)

class ClientConfig(@JvmField val contentType: Int, @JvmField val flags: Int, @JvmField val usage: Int)

object MimeTypes {
    @JvmStatic
    fun isImageType(mimeType: String?): Boolean = mimeType != null && mimeType.startsWith("image/")
}

object DefaultIds {
    @JvmField val defaultUuid = UUID(0L, 0L)
}

object Api29Helper {
    @JvmStatic
    fun wrapAudioAttributesV21(builder: AudioAttributes.Builder, capturePolicy: Int) {
        builder.setAllowedCapturePolicy(capturePolicy)
    }
}

object Api32Helper {
    @JvmStatic
    fun wrapAudioAttributesV21(builder: AudioAttributes.Builder, behavior: Int) {
        builder.setSpatializationBehavior(behavior)
    }
}
