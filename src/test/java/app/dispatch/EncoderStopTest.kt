/*
 * Runs a TaskRunnable with code 18 on a CodecSession whose state is set to 6. It checks the
 * session's start count, state and release request afterwards: one start, state 3, and no release.
 */
package app.dispatch

import android.media.MediaCodec
import app.codec.CodecSession
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EncoderStopTest {
    @Test
    fun aStartWithPausePendingStartsPausedOnceStopped() {
        val session = CodecSession(MediaCodec.createByCodecName("encoder"), null).apply { state = 6 }
        TaskRunnable(session, ArrayList<Any>(), Runnable {}, 18).run()
        // The list is starts, state and releaseRequested, in that order.
        assertEquals(listOf(1, 3, false), listOf(session.starts, session.state, session.releaseRequested))
    }
}
