/*
 * Exercises the push plugin's Pigeon channels from both sides. Host calls go to PushHostApi
 * channels with a null message and return Pigeon replies: a one-element list on success, or an
 * error list starting with the exception class. Messages sent to Dart are read from
 * DartPlayer.received or, for background delivery, from a Dart side installed on the handler
 * engine's executor. The background tests also check that the receiver's field holding the pending
 * broadcast is cleared once Dart's ready call is answered, whether Dart's reply succeeds or fails.
 */
package push.flutter

import android.content.BroadcastReceiver
import android.content.Intent
import android.os.Looper
import com.gamania.cosmate.DartPlayer
import com.gamania.cosmate.MainActivity
import io.flutter.plugin.common.StandardMessageCodec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pigeon.PushFlutterApi
import pigeon.PushRemoteMessage
import uk.orth.push.FirebaseMessagingReceiver

@RunWith(RobolectricTestRunner::class)
class PushPluginTest {
    private val host = "dev.flutter.pigeon.push.PushHostApi."

    /** Dart calls a host method without arguments (a null message). */
    private fun call(dart: DartPlayer, method: String) = dart.message(host + method, null)

    @Test
    fun hostApiAnswersTokenVoidAndUnsupportedCalls() {
        val dart = DartPlayer()
        // getToken replies [token]; the same token returns while it exists, deleteToken replies
        // [null], and the next getToken yields a different token.
        val token = (call(dart, "getToken") as List<*>)[0] as String
        assertTrue(token.isNotEmpty())
        assertEquals(listOf(token), call(dart, "getToken"))
        assertEquals(listOf(null), call(dart, "deleteToken"))
        assertNotEquals(listOf(token), call(dart, "getToken"))
        assertEquals(listOf(null), call(dart, "onListenToOnNewToken"))
        // Unsupported methods reply with Pigeon's error shape: the class name, then a message
        // naming the method.
        val unsupported = call(dart, "getNotificationSettings") as List<*>
        assertEquals("NoSuchMethodException", unsupported[0])
        assertTrue((unsupported[1] as String).contains("getNotificationSettings is not supported on Android"))
    }

    @Test
    fun newTokenReachesDart() {
        val dart = DartPlayer()
        // Listening first lets the token made after deleteToken reach Dart as onNewToken; idling
        // the main looper lets that delivery run, and its payload equals the getToken reply.
        call(dart, "onListenToOnNewToken")
        call(dart, "deleteToken")
        val token = call(dart, "getToken")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(token, dart.received.last { it.first == "dev.flutter.pigeon.push.PushFlutterApi.onNewToken" }.second)
    }

    @Test
    fun notificationTapReachesDart() {
        // A new intent carrying google.message_id is handled as a tapped notification: Dart gets
        // exactly one push message, onNotificationTap, whose data keeps room and drops
        // google.message_id.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val dart = DartPlayer(controller.get())
        controller.newIntent(Intent().putExtra("google.message_id", "m1").putExtra("room", "42"))
        assertEquals(
            listOf("dev.flutter.pigeon.push.PushFlutterApi.onNotificationTap" to listOf(mapOf("room" to "42"))),
            dart.received.filter { it.first.contains("push") })
    }

    @Test
    fun backgroundPushReachesDartThenFinishesTheBroadcast() {
        val receiver = FirebaseMessagingReceiver()
        // An unregistered PendingResult is placed in the receiver's field a, which the handler
        // must clear.
        val pending = BroadcastReceiver.PendingResult(0, null, null, BroadcastReceiver.PendingResult.TYPE_UNREGISTERED, false, false, null, 0, 0)
        receiver.a = pending
        val handler = BackgroundMessageHandler(RuntimeEnvironment.getApplication(), receiver,
            Intent().putExtra("google.message_id", "m2").putExtra("gcm.notification.title", "Hi").putExtra("room", "7"))
        val executor = handler.engine.dartExecutor
        val codec = PushFlutterApi.codec.value
        val sent = mutableListOf<Pair<String, Any?>>()
        // Records each channel and decoded message the engine sends to Dart, and answers each with
        // an empty success list.
        executor.setDartSide { channel, message, reply ->
            sent.add(channel to codec.decodeMessage(message))
            reply.reply(codec.encodeMessage(listOf<Any?>()))
        }
        var ready: Any? = "no reply"
        // Dart reports ready; the host replies [null] and a single onBackgroundMessage follows.
        executor.handleMessageFromDart(host + "backgroundFlutterApplicationReady", null) {
            ready = StandardMessageCodec.INSTANCE.decodeMessage(it)
        }
        assertEquals(listOf(null), ready)
        assertEquals("dev.flutter.pigeon.push.PushFlutterApi.onBackgroundMessage", sent.single().first)
        val message = (sent.single().second as List<*>)[0] as PushRemoteMessage
        // The data keeps only room, dropping the google. and gcm. keys, and the
        // gcm.notification.title value becomes the notification title.
        assertEquals(mapOf("room" to "7"), message.data)
        assertEquals("Hi", message.notification!!["title"])
        assertNull(receiver.a)
    }

    @Test
    fun aFailedReadyReplyStillFinishesTheBroadcast() {
        val receiver = FirebaseMessagingReceiver()
        receiver.a = BroadcastReceiver.PendingResult(0, null, null, BroadcastReceiver.PendingResult.TYPE_UNREGISTERED, false, false, null, 0, 0)
        val executor = BackgroundMessageHandler(RuntimeEnvironment.getApplication(), receiver, Intent().putExtra("google.message_id", "m3")).engine.dartExecutor
        // The Dart side answers with Pigeon's error list; the field must still be cleared.
        executor.setDartSide { _, _, reply -> reply.reply(PushFlutterApi.codec.value.encodeMessage(listOf("error", "failed", null))) }
        executor.handleMessageFromDart(host + "backgroundFlutterApplicationReady", null) {}
        assertNull(receiver.a)
    }
}
