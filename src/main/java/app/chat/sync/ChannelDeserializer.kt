/*
 * Converts `JsonObject`s to and from channels, messages, members, schemas or users, with `type`
 * picking the kind. `fromJson` and `toJson` use the same numbering, so one instance round-trips
 * one kind.
 */
package app.chat.sync

import app.util.ErrorMessages
import app.logging.GimLogger
import app.message.ClientSupport
import app.message2.BaseMessage2
import app.user.ChannelMember
import app.user.ChatUser
import app.user.Sender
import app.poll.codec.MessageCodec
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

class ChannelDeserializer(val type: Int) : MessageCodec<Any?>(11) {
    override fun fromJson(json: JsonObject): Any? {
        return when (type) {
            0 -> {
                // `channel_type` is read leniently. A missing or null value becomes "", and a
                // non-primitive value is logged and also becomes "".
                val type = if (json.has("channel_type")) {
                    val e = json.get("channel_type")
                    if (e is JsonPrimitive) {
                        e.asString
                    } else {
                        if (e !is JsonNull) {
                            GimLogger.warn(ErrorMessages.format("Json parse expected: ", String::class.java, e))
                        }

                        null
                    }
                } else {
                    null
                } ?: ""

                // Only `GROUP` yields a `GroupChannel`; every other result, including the one for
                // "", yields an `OpenChannel`.
                when (ChannelType.fromString(type)) {
                    ChannelType.GROUP -> {
                        GroupChannel(json)
                    }

                    else -> OpenChannel(json)
                }
            }

            1 -> {
                // Unlike case 0, both fields are read strictly. A missing key gives a null from
                // `get`, and `asString` on it throws.
                ClientSupport.createMessageFromElement(
                    json,
                    json.get("channel_url").asString,
                    ChannelType.fromString(json.get("channel_type").asString)
                )
            }

            2 -> {
                ChannelMember(json)
            }

            3 -> {
               Sender(json)
            }

            else -> {
                ChatUser(json)
            }
        }
    }

    override fun toJson(value: Any?): JsonObject {
        return when (type) {
            // A value of the wrong class throws ClassCastException instead of producing JSON.
            0 -> (value as BaseChannel).toJsonString()
            1 -> (value as BaseMessage2).toJson()
            2 -> (value as ChannelMember).toJson()
            3 -> (value as Sender).toJson()
            else -> (value as ChatUser).toJson()
        }
    }

    override fun onError(message: String) {
        GimLogger.warn(message)
    }
}
