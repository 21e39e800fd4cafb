/*
 * Parses channel JSON with ChannelDeserializer and checks the result: the group or open type
 * chosen by channel_type, scaled creation time, members and last message. It then feeds metadata
 * with timestamps to see which values win, and round-trips the channel through the codec's encode
 * and decode pair.
 */
package app.chat.sync

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.gamania.cosmate.DartPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChannelJsonTest {
    private fun json(text: String): JsonObject = JsonParser.parseString(text).asJsonObject

    @Before
    fun initializeSdk() {
        // Initializes the SDK through the chat channel before each test.
        DartPlayer().invoke("vyin_chat", "initialize", mapOf("appId" to "app"))
    }

    @Test
    fun channelsParsedWithNewestMetadataAndRoundTripped() {
        val codec = ChannelDeserializer(0)
        val group = codec.fromJson(json("""{"channel_type":"group","channel_url":"g1","name":"Team","created_at":1500,
            "metadata":{"color":"red"},"ts":10,"last_synced_changelog_ts":99,"unread_message_count":3,
            "members":[{"user_id":"u1","nickname":"Ann"}],"last_message":{"type":"MESG","message_id":8,"message":"yo"},
            "pinned_message_ids":[8]}""")) as GroupChannel
        // created_at is multiplied by 1000: 1500 becomes 1500000.
        assertEquals(1500000L, group.createdAt)
        assertEquals("u1", group.members.single().userId)
        assertEquals("yo", group.lastMessage?.message)
        assertTrue(codec.fromJson(json("""{"channel_type":"open","channel_url":"o1"}""")) is OpenChannel)

        // A key's cached value is replaced only by one with a newer timestamp for that key. Blue
        // at 10 loses to red at 10. Size arrives at 12. Blue at 11 then still wins for color, even
        // after the 12.
        group.putMetaData(mapOf("color" to "blue"), 10)
        group.putMetaData(mapOf("size" to "L"), 12)
        assertEquals(mapOf("color" to "red", "size" to "L"), group.getCachedMetaData())
        group.putMetaData(mapOf("color" to "blue"), 11)
        assertEquals("blue", group.getCachedMetaData()["color"])

        val written = group.toJsonString()
        // The written ts is the highest one seen, 12.
        assertEquals(12L, written["ts"].asLong)
        val back = codec.decodeObfuscated(codec.encodeMessage(group)) as GroupChannel
        // The decoded channel equals the original and writes the same JSON.
        assertEquals(group, back)
        assertEquals(written, back.toJsonString())
    }
}
