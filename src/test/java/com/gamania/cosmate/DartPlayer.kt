/*
 * Test helper: plays the Dart side of a started MainActivity. Calls go through the engine's messenger,
 * encoded as Dart encodes them; what the app sends to Dart is kept, decoded, in `received`.
 */
package com.gamania.cosmate

import android.os.Looper
import io.flutter.plugin.common.FlutterException
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.common.StandardMethodCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class DartPlayer(val activity: MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()) {
    object NotImplemented {
        override fun toString() = "notImplemented"
    }

    /** A Pigeon class's value as it crosses a message channel: its codec's type byte, then its fields. */
    data class PigeonValue(val type: Int, val fields: List<Any?>)

    /** Dart's codec on message channels: the standard types and Pigeon classes. */
    private object DartCodec : StandardMessageCodec() {
        override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? =
            if (type.toInt() and 0xff >= 128) PigeonValue(type.toInt() and 0xff, readValue(buffer) as List<Any?>)
            else super.readValueOfType(type, buffer)

        override fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
            if (value !is PigeonValue) return super.writeValue(stream, value)
            stream.write(value.type)
            writeValue(stream, value.fields)
        }
    }

    private val executor = activity.flutterEngine.dartExecutor
    val received = mutableListOf<Pair<String, Any?>>()

    init {
        executor.setDartSide { channel, message, reply ->
            synchronized(received) { received.add(channel to decode(message)) }
            reply.reply(null)
        }
    }

    /** Runs the main looper until the reply comes, for at most `seconds`. */
    private fun send(channel: String, message: ByteBuffer?, seconds: Int): ByteBuffer? {
        var reply: ByteBuffer? = null
        var replied = false
        executor.handleMessageFromDart(channel, message) { reply = it; replied = true }
        val deadline = System.currentTimeMillis() + seconds * 1000L
        while (!replied && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        check(replied) { "no reply on $channel" }
        return reply
    }

    /** The result of a method call; an error reply throws FlutterException; an empty reply is NotImplemented. */
    fun invoke(channel: String, method: String, arguments: Any? = null, seconds: Int = 10): Any? {
        val reply = send(channel, StandardMethodCodec.INSTANCE.encodeMethodCall(MethodCall(method, arguments)), seconds)
        return if (reply == null) NotImplemented else StandardMethodCodec.INSTANCE.decodeEnvelope(reply)
    }

    /** Sends a value on a message channel; returns Dart's view of the reply. */
    fun message(channel: String, message: Any?, seconds: Int = 10): Any? =
        DartCodec.decodeMessage(send(channel, DartCodec.encodeMessage(message), seconds))

    companion object {
        /** What the app sent: an event or method result envelope, a method call, or a plain value. */
        fun decode(message: ByteBuffer?): Any? {
            if (message == null) return null
            for (attempt in 0..2) {
                val copy = message.duplicate()
                try {
                    return when (attempt) {
                        0 -> StandardMethodCodec.INSTANCE.decodeEnvelope(copy)
                        1 -> StandardMethodCodec.INSTANCE.decodeMethodCall(copy).let { "${it.method}(${it.arguments})" }
                        else -> StandardMessageCodec.INSTANCE.decodeMessage(copy)
                    }
                } catch (e: FlutterException) {
                    return "error(${e.code}, ${e.message}, ${e.details})"
                } catch (e: RuntimeException) {
                    if (attempt == 2) throw e
                }
            }
            return null
        }
    }
}
