/*
 * The start: launches MainActivity under Robolectric (created, started, resumed), then plays Dart. Each
 * line of the file named by the system property `calls` is a JSON object: {"channel", "method",
 * "arguments"} for a method call, or {"channel", "message"} for a message channel; {"pigeon": type,
 * "fields"} in a value is a Pigeon class's value, and bytes (Dart's Uint8List) are written
 * {"base64": "..."}. `$key` in a line stands for that key's value in the latest reply that had it (e.g.
 * `$channel_url` after createGroupChannel). Each reply and each message that the app sends to Dart is
 * printed. Run: mvn -q test -Dtest=AppStart -Dcalls=FILE
 */
package com.gamania.cosmate

import android.os.Looper
import android.provider.MediaStore
import app.media2.MediaStoreProvider
import chatserver.ChatServer
import trackserver.TrackServer
import java.io.File
import java.util.Base64
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStart {
    private fun plain(value: Any?): Any? = when (value) {
        JSONObject.NULL -> null
        is JSONObject -> if (value.has("pigeon")) DartPlayer.PigeonValue(value.getInt("pigeon"), plain(value.get("fields")) as List<Any?>)
            else if (value.length() == 1 && value.has("base64")) Base64.getDecoder().decode(value.getString("base64"))
            else value.keys().asSequence().associateWith { plain(value.get(it)) }
        is JSONArray -> (0 until value.length()).map { plain(value.get(it)) }
        else -> value
    }

    @Test
    fun run() {
        // The chat SDK and the tracker reach their server stand-ins on 127.0.0.1 through their
        // settings, unless -Dchat.apiHost / -Dchat.wsHost / -Dtracker.baseUrl name other servers.
        val server = ChatServer().start()
        if (System.getProperty("chat.apiHost") == null) System.setProperty("chat.apiHost", server.apiUrl)
        if (System.getProperty("chat.wsHost") == null) System.setProperty("chat.wsHost", server.wsUrl)
        if (System.getProperty("tracker.baseUrl") == null) System.setProperty("tracker.baseUrl", TrackServer().start().baseUrl)
        // The platform's media store, which Robolectric doesn't serve, for the media saver.
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        val dart = DartPlayer()
        var shown = 0
        val values = HashMap<String, String>()
        File(System.getProperty("calls")).forEachLine { text ->
            if (text.isBlank()) return@forEachLine
            val line = values.entries.sortedByDescending { it.key.length }.fold(text) { l, (key, value) -> l.replace("\$$key", value) }
            val call = JSONObject(line)
            val channel = call.getString("channel")
            val reply = try {
                if (call.has("method")) dart.invoke(channel, call.getString("method"), plain(call.opt("arguments")))
                else dart.message(channel, plain(call.opt("message")))
            } catch (e: Exception) {
                e.toString()
            }
            println("$channel ${call.optString("method", "message")} -> $reply")
            // What the call posted to the main thread (a broadcast such as a new push token) runs before the print.
            shadowOf(Looper.getMainLooper()).idle()
            (reply as? Map<*, *>)?.forEach { (key, value) -> if (value is String || value is Number) values["$key"] = "$value" }
            synchronized(dart.received) {
                dart.received.drop(shown).forEach { (name, value) -> println("$name <- $value") }
                shown = dart.received.size
            }
        }
    }
}
