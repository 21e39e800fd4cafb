/*
 * Checks that DaoTask.onComplete builds no model for its handler once a crash has been recorded
 * against the Model class, even when the weights file is well formed.
 */
package app.cache

import ml.Model
import ml.TaskHandler
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import q4.a_2 as CrashShieldHandler

@RunWith(RobolectricTestRunner::class)
class DaoTaskTest {
    @Test
    fun noModelIsBuiltWhileTheModelIsMarkedCrashing() {
        CrashShieldHandler.a(RuntimeException(), Model::class.java)
        val header = """{"w":[1]}""".toByteArray()
        val file = File.createTempFile("weights", ".bin")
        // Layout: a 4-byte little-endian header length, the JSON header, then the float 1. The
        // header here is 9 bytes, so the buffer is 9 + 8 = 17 bytes, which is 4 + 9 + 4.
        file.writeBytes(ByteBuffer.allocate(header.size + 8).order(ByteOrder.LITTLE_ENDIAN).putInt(header.size).put(header).putFloat(1f).array())
        val handler = TaskHandler("a", 1, null)
        DaoTask(0, arrayListOf(handler)).onComplete(file)
        assertNull(handler.model)
    }
}
