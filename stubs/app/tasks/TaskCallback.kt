/* Stand-in for Media3's MediaCodecAdapter.Factory, Configuration and adapter: creates a started codec from a configuration. */
package app.tasks

import android.media.MediaCrypto
import android.media.MediaFormat
import android.view.Surface

interface TaskCallback {
    fun startCodec(config: CodecConfig): CodecHandle?
    fun createLinkedPair(width: Int): app.net.LinkedPair
}

class CodecInfo(val name: String)

class CodecConfig(val codecInfo: CodecInfo, val format: MediaFormat?, val surface: Surface?, val crypto: MediaCrypto?)

interface CodecHandle {
    fun release()
}
