/*
 * Stand-ins for CameraX audio types TaskRunnable kinds 14/15 use: AudioSource (state, callback
 * executor and callback), the AudioStream wrapper and stream (started/released flags, callbacks,
 * the AudioRecord and its recording callback).
 */
package app.audio

import android.media.AudioManager
import android.media.AudioRecord
import android.media.AudioRecordingConfiguration
import app.callbacks.ReleaseCallback
import app.convert.OrderedExecutor
import app.wrap.CallbackWrapper
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

class AudioSource {
    var state: Int = 0
    var callbackExecutor: Executor? = null
    var callback: CallbackWrapper? = null
}

class AudioStream(@JvmField val audioRecord: AudioRecord?) {
    @JvmField val started = AtomicBoolean(false)
    @JvmField val released = AtomicBoolean(false)
    var callback: ReleaseCallback? = null
    var callbackExecutor: OrderedExecutor? = null
    var recordingCallback: RecordingCallback? = null

    fun checkNotReleased() {
        check(!released.get()) { "AudioStream has been released." }
    }
}

class AudioStreamWrapper(@JvmField val stream: AudioStream)

/** The AudioRecord recording callback (API 29+): remembers whether recording is silenced. */
class RecordingCallback(val stream: AudioStream) : AudioManager.AudioRecordingCallback() {
    @Volatile
    var silenced = false

    override fun onRecordingConfigChanged(configs: MutableList<AudioRecordingConfiguration>?) {
        val id = stream.audioRecord?.audioSessionId ?: return
        configs?.firstOrNull { it.clientAudioSessionId == id }?.let { silenced = it.isClientSilenced }
    }
}
