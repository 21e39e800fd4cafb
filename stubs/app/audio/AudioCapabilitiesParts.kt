/* Stand-ins for Media3's AudioCapabilities parts EventReceiver's HDMI branch names: the parse of a plug intent (app.audio.IntentParser) and the routed device (app.audio.ResultDecoder). */
package app.audio

import android.content.Context
import android.content.Intent
import config.ClientConfig

class ResultDecoder

object IntentParser {
    /** The capabilities an HDMI plug intent reports: its encodings, or none without an intent. */
    @JvmStatic
    fun parse(context: Context?, intent: Intent?, config: ClientConfig?, device: ResultDecoder?): IntArray =
        intent?.getIntArrayExtra("android.media.extra.ENCODINGS") ?: IntArray(0)
}
