/*
 * The start: launches MainActivity under Robolectric (created, started, resumed), then plays Dart. Each
 * line of the file named by the system property `calls` is a JSON object: {"channel", "method",
 * "arguments"} for a method call, or {"channel", "message"} for a message channel. Each reply and each
 * message that the app sends to Dart is printed. `$key` in a line stands for that key's value in the latest
 * reply that had it (e.g. `$channel_url` after createGroupChannel). Run: mvn -q test -Dtest=AppStart -Dcalls=FILE
 */
package com.gamania.cosmate

import chatserver.ChatServer
import trackserver.TrackServer
import java.io.File
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStart {
    private fun plain(value: Any?): Any? = when (value) {
        JSONObject.NULL -> null
        is JSONObject -> value.keys().asSequence().associateWith { plain(value.get(it)) }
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
            (reply as? Map<*, *>)?.forEach { (key, value) -> if (value is String || value is Number) values["$key"] = "$value" }
            synchronized(dart.received) {
                dart.received.drop(shown).forEach { (name, value) -> println("$name <- $value") }
                shown = dart.received.size
            }
        }
    }
}
