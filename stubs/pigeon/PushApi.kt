/*
 * Stand-in for the push plugin's (uk.orth.push) Pigeon glue: the host API Dart calls
 * (dev.flutter.pigeon.push.PushHostApi.<method>[.suffix]), the Flutter API the app calls
 * (dev.flutter.pigeon.push.PushFlutterApi.<method>[.suffix]), their codec with the message type,
 * the reply handler that turns Dart's reply into a Result, and the wrap helper.
 */
package pigeon

import channels.PigeonError
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer
import plugins.PluginHandler

/** A push message as Dart receives it: its notification (title, body) and its data. */
class PushRemoteMessage(@JvmField val notification: Map<String, String?>?, @JvmField val data: Map<String, String>?) {
    fun toList(): List<Any?> = listOf(notification, data)

    companion object {
        @Suppress("UNCHECKED_CAST")
        fun fromList(list: List<Any?>) =
            PushRemoteMessage(list[0] as Map<String, String?>?, list[1] as Map<String, String>?)
    }
}

object PushApiCodec : StandardMessageCodec() {
    override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? =
        if (type == 129.toByte()) (readValue(buffer) as List<Any?>?)?.let { PushRemoteMessage.fromList(it) }
        else super.readValueOfType(type, buffer)

    override fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
        if (value is PushRemoteMessage) {
            stream.write(129)
            writeValue(stream, value.toList())
        } else {
            super.writeValue(stream, value)
        }
    }
}

/** The host side: the plugin's own calls; the plain ones are answered by PluginHandler kinds. */
interface PushHostApi {
    /** Dart's background isolate is ready for the message that launched it. */
    fun backgroundFlutterApplicationReady()

    companion object {
        /** A null api removes the handlers. */
        @JvmStatic
        @JvmOverloads
        fun setUp(binaryMessenger: BinaryMessenger, api: PushHostApi?, messageChannelSuffix: String = "") {
            val suffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
            fun channel(method: String) = BasicMessageChannel<Any?>(
                binaryMessenger, "dev.flutter.pigeon.push.PushHostApi.$method$suffix", PushFlutterApi.codec.value, null)
            val kinds = linkedMapOf("getToken" to 7, "deleteToken" to 8, "onListenToOnNewToken" to 9,
                "onCancelToOnNewToken" to 10, "getNotificationSettings" to 11)
            for ((method, kind) in kinds) {
                channel(method).setMessageHandler(if (api == null) null else PluginHandler(kind))
            }
            channel("backgroundFlutterApplicationReady").setMessageHandler(if (api == null) null else
                BasicMessageChannel.MessageHandler { _, reply ->
                    reply.reply(try {
                        api.backgroundFlutterApplicationReady()
                        PigeonWrapper.wrap(null)
                    } catch (e: Throwable) {
                        com.bumptech.glide.c_2.b(e)
                    })
                })
        }
    }
}

/** The Dart side's API, as the app calls it. */
class PushFlutterApi @JvmOverloads constructor(
    @JvmField val binaryMessenger: BinaryMessenger,
    @JvmField val messageChannelSuffix: String = ""
) {
    /** Hands a message received in the background to Dart; the callback gets the outcome as a Result. */
    fun onBackgroundMessage(message: PushRemoteMessage, callback: Function1<Any?, Any?>) {
        val channelName = "dev.flutter.pigeon.push.PushFlutterApi.onBackgroundMessage" +
            (if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else "")
        BasicMessageChannel<Any?>(binaryMessenger, channelName, codec.value, null)
            .send(listOf(message), ReplyHandler(callback, channelName, 0))
    }

    companion object {
        @JvmField
        val codec: Lazy<MessageCodec<Any?>> = lazy { PushApiCodec }
    }
}

/** Dart's reply to a Flutter API call: [] or [null] is success, [code, message, details] an error, anything else a lost channel. */
class ReplyHandler(val callback: Function1<Any?, Any?>, val channelName: String, @JvmField val kind: Int) :
    BasicMessageChannel.Reply<Any?> {
    override fun reply(reply: Any?) {
        val result: Result<Unit> = if (reply is List<*>) {
            if (reply.size > 1) Result.failure(PigeonError(reply[0] as String, reply[1] as String?, reply[2]))
            else Result.success(Unit)
        } else {
            Result.failure(PigeonError("channel-error", "Unable to establish connection on channel: '$channelName'.", ""))
        }
        callback.invoke(result)
    }
}

object PigeonWrapper {
    @JvmStatic
    fun wrap(value: Any?): List<Any?> = listOf(value)
}
