/*
 * Runs TaskRunnable with a metadata change on a group channel and then on an open channel. A
 * ChannelHandlerRegistry with one MessageHandler forwards the resulting channelUpdate events to an
 * activity's event sink, and the test records them. The group channel's map carries the member,
 * block flags, local last-message time, last message, unread count and custom type. The open
 * channel's map carries nulls and leaves out the block and custom type keys.
 */
package app.dispatch

import app.chat.MessageHandler
import app.chat.sync.GroupChannel
import app.chat.sync.OpenChannel
import app.prefs.ChannelHandlerRegistry
import com.gamania.cosmate.MainActivity
import com.google.gson.JsonParser
import io.flutter.plugin.common.EventChannel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.time.Instant
import java.time.ZoneId

@RunWith(RobolectricTestRunner::class)
class ChannelUpdateEventTest {
    private val events = mutableListOf<Any?>()
    /**
     * The activity's message sink appends every event to events. Handler h1 is the only one
     * registered.
     */
    private val registry = ChannelHandlerRegistry().apply {
        val activity = Robolectric.buildActivity(MainActivity::class.java).get()
        activity.messageEventSink = object : EventChannel.EventSink {
            override fun success(event: Any?) { events.add(event) }
            override fun error(code: String?, message: String?, details: Any?) {}
            override fun endOfStream() {}
        }
        handlers["h1"] = MessageHandler(activity)
    }

    private fun json(text: String) = JsonParser.parseString(text).asJsonObject

    @Test
    fun metadataCreatedOrUpdatedReachesTheChannelHandlersAsChannelUpdate() {
        val channel = GroupChannel(json("""{"channel_url":"c1","custom_type":"dm","unread_message_count":2,
            "members":[{"user_id":"admin"},{"user_id":"u2","nickname":"Bob","profile_url":"p2","is_blocked_by_me":true}],
            "last_message":{"type":"MESG","message_id":7,"message":"hi","ts":1000,"custom_type":"text","user":{"user_id":"u2"}}}"""))
        // Both created and updated are present, and each gives one identical event.
        TaskRunnable(registry, json("""{"created":{"k":"v"},"updated":{"k":"w"}}"""), channel, null, null, null).run()
        // The fields come from member u2. is_blocked_by_me is sent as is_block_by_me. The ts of
        // 1000 ms becomes a local date-time in the system zone. The message's custom_type "text"
        // is sent as last_message_type.
        val expected = mapOf("type" to "channelUpdate", "channel" to mapOf(
            "channel_url" to "c1", "user_id" to "u2", "username" to "Bob", "image_url" to "p2",
            "is_block_by_me" to true, "is_blocking_me" to false,
            "last_message_at" to Instant.ofEpochMilli(1000).atZone(ZoneId.systemDefault()).toLocalDateTime().toString(),
            "last_message" to "hi", "last_message_type" to "text", "last_message_sender_id" to "u2",
            "unread_count" to 2, "enable" to true, "custom_type" to "dm"))
        assertEquals(listOf(expected, expected), events)

        events.clear()
        // A change holding only deleted adds no event, so after the clear only the open channel's
        // event is recorded.
        TaskRunnable(registry, json("""{"deleted":["k"]}"""), channel, null, null, null).run()
        TaskRunnable(registry, json("""{"updated":{"k":"v"}}"""), OpenChannel(json("""{"channel_url":"o1"}""")), null, null, null).run()
        assertEquals(listOf(mapOf("type" to "channelUpdate", "channel" to mapOf("channel_url" to "o1", "user_id" to null,
            "username" to null, "image_url" to null, "last_message_at" to null, "last_message" to null,
            "unread_count" to null, "enable" to true))), events)
    }
}
