/*
 * Checks that CodecName.parseCodec, reading four bytes through a BitReader, yields the codec
 * string "hev1.08.06".
 */
package codecs

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import parsing.BitReader

@RunWith(RobolectricTestRunner::class)
class CodecNameTest {
    @Test
    fun profileAndLevelFollowTheTwoVersionBytes() {
        assertEquals("hev1.08.06", CodecName.parseCodec(BitReader(byteArrayOf(1, 0, 0x10, 0x30)))?.codec)
    }
}
