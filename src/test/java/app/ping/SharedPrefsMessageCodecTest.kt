package app.ping

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SharedPrefsMessageCodecTest {
    @Test
    fun pluginTypesRoundTrip() {
        val codec = SharedPrefsMessageCodec(1)
        val values = listOf(StringListResult("[\"a\"]", LookupResultType.JSON_ENCODED), MentionType("prefs", true),
            LookupResultType.UNEXPECTED_STRING, mapOf("k" to listOf(1L, "v")))
        // The encoded buffer is handed over from its start, as the messenger does.
        assertEquals(values, codec.decodeMessage(codec.encodeMessage(values).flip()))
    }
}
