/*
 * Builds messages from server-style JSON through ClientSupport.createMessageFromElement, then
 * checks the resulting subclass and its parsed fields. Each test first initializes the SDK through
 * the plugin's method channel, which starts MainActivity under Robolectric. The last test encodes
 * each built message with BaseMessage2.DESERIALIZER and decodes it again, and requires the same
 * class and the same toJson output.
 */
package app.message2

import app.chat.sync.ChannelType
import app.concurrent.JsonMapper
import app.message.ClientSupport
import app.schedule.ScheduledInfo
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
class MessageFactoryTest {
    private fun json(text: String): JsonObject = JsonParser.parseString(text).asJsonObject

    /**
     * Every message is built for channel "ch1" as a group channel; the !! turns a null result into
     * a NullPointerException, so an element that yields no message fails the test at once.
     */
    private fun build(text: String) = ClientSupport.createMessageFromElement(json(text), "ch1", ChannelType.GROUP)!!

    @Before
    fun initializeSdk() {
        // Runs before each test, so every build call sees an SDK initialized with appId "app"
        // through the vyin_chat channel.
        DartPlayer().invoke("vyin_chat", "initialize", mapOf("appId" to "app"))
    }

    @Test
    fun pluginDetailOfAnyShapeKeepsTheMessage() {
        val body = build("""{"type":"MESG","message_id":15,"plugins":[{"vendor":"v","detail":null},
            {"vendor":"w","detail":{"n":3,"o":{"a":1},"l":[1,2]}}]}""") as MessageBody
        // A null detail gives an empty map. The second plugin shows each detail value flattened to
        // a string: the number 3 becomes "3", the object becomes its JSON text and the array
        // becomes "[1,2]".
        assertEquals(emptyMap<String, String>(), body.plugins[0].details)
        assertEquals(mapOf("n" to "3", "o" to """{"a":1}""", "l" to "[1,2]"), body.plugins[1].details)
    }

    @Test
    fun scheduledParamsAreWrittenWithTheMessage() {
        val message = build("""{"type":"MESG","message_id":16,"message":"later"}""")
        // The scheduled fields are parsed straight into ScheduledInfo and attached after the
        // build, so toJson has to write scheduled_params although the source JSON had none.
        message.extendedMessagePayload = JsonMapper.gson.fromJson(
            """{"scheduled_message_id":1,"scheduled_at":2,"scheduled_status":"PENDING","scheduled_params":{"data":"d"}}""",
            ScheduledInfo::class.java
        )
        assertEquals("d", message.toJson().getAsJsonObject("scheduled_params").get("data").asString)
    }

    @Test
    fun serverMessagesAreBuiltByTypeAndSurviveTheStoredBlob() {
        val text = build("""{"type":"MESG","message_id":11,"req_id":"r1","message":"hi","ts":1000,
            "user":{"user_id":"u1","nickname":"Ann","role":"operator"},"mention_type":"users",
            "mentioned_users":[{"user_id":"u2","nickname":"Bob"}],"sorted_metaarray":[{"key":"k","value":["x","y"]}],
            "og_tags":[{"og:title":"T","og:url":"https://a.com","og:image":{"url":"https://a.com/i.png","width":10}}],
            "poll":{"id":7,"title":"Lunch?","options":[{"poll_id":7,"id":1,"text":"Yes","vote_count":2}],
              "status":"open","voted_option_ids":[1]},
            "parent_message_id":5,"parent_message_info":{"type":"MESG","message":"parent","ts":900}}""") as MessageBody
        // mentioned_users gives the ids, sorted_metaarray the attachments, og_tags the items with
        // their nested image, and parent_message_id with parent_message_info the parentMessage.
        assertEquals(listOf("u2"), text.getMentionedUserIds())
        assertEquals(listOf("x", "y"), text.attachments.single().value)
        assertEquals("https://a.com/i.png", text.items.single().ogImage?.url)
        assertEquals("Yes", text.poll?.options?.single()?.text)
        assertEquals(5L, text.parentMessage?.messageId)
        assertEquals("parent", text.parentMessage?.message)
        // With a message_id and no request_state, the status comes out SUCCEEDED.
        assertEquals(SendingStatus.SUCCEEDED, text.sendingStatus)

        val file = build("""{"type":"FILE","message_id":12,"require_auth":true,"thumbnails":[{"width":50,"height":50,"url":"https://f/t.png"}],
            "file":{"url":"https://f/1.png","name":"1.png","type":"image/png","size":3,"data":"d"}}""") as FileMessage
        assertEquals("1.png", file.fileName)
        assertEquals("d", file.data)
        assertEquals("https://f/t.png", file.thumbnails.single().plainUrl)
        // The same FILE type yields FilesMessage when the element has a files array instead of a
        // single file object.
        val files = build("""{"type":"FILE","message_id":13,"files":[{"url":"https://f/a"},{"url":"https://f/b"}]}""")
        assertTrue(files is FilesMessage)
        val admin = build("""{"type":"ADMM","message_id":14,"message":"welcome"}""")
        assertTrue(admin is AdminMessage)
        // With no message_id and request_state pending, the mention ids come from the plain
        // mentioned_user_ids list.
        val pending = build("""{"type":"MESG","req_id":"r2","request_state":"pending","mentioned_user_ids":["u3"]}""")
        assertEquals(listOf("u3"), pending.getMentionedUserIds())

        val blob = BaseMessage2.DESERIALIZER.encodeMessage(text)
        // The decoded text message must be equal to the original. The loop then checks all five
        // kinds by class and by toJson.
        assertEquals(text, BaseMessage2.DESERIALIZER.decodeObfuscated(blob))
        for (message in listOf(text, file, files, admin, pending)) {
            val back = BaseMessage2.DESERIALIZER.decodeObfuscated(BaseMessage2.DESERIALIZER.encodeMessage(message)) as BaseMessage2
            assertEquals(message.javaClass, back.javaClass)
            assertEquals(message.toJson(), back.toJson())
        }
    }
}
