/* Stand-in for Media3's SynchronousMediaCodecAdapter: holds a started MediaCodec. */
package T

import android.media.MediaCodec
import app.tasks.CodecHandle

class CodecWrapper(val codec: MediaCodec) : CodecHandle {
    override fun release() = codec.release()
}
