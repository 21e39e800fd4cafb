/* Stand-in for CameraX's Api29Impl of AudioRecord: register/unregister a recording callback. */
package app.compat

import android.media.AudioManager
import android.media.AudioRecord
import java.util.concurrent.Executor

/**
 * Nulls are skipped here; AudioRecord throws on a null callback or executor.
 */
object AudioRecordCompat {
    @JvmStatic
    fun registerRecordingCallback(record: AudioRecord?, executor: Executor?, callback: AudioManager.AudioRecordingCallback?) {
        if (record != null && executor != null && callback != null) record.registerAudioRecordingCallback(executor, callback)
    }

    @JvmStatic
    fun unregisterRecordingCallback(record: AudioRecord?, callback: AudioManager.AudioRecordingCallback?) {
        if (record != null && callback != null) record.unregisterAudioRecordingCallback(callback)
    }
}
