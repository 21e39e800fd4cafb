/* What the channel lookup reads from a received command: its kind, its JSON body and channel URL. */
package app.channel

import app.command.CommandRequest
import app.command.CommandType
import com.google.gson.JsonObject

internal val CommandRequest.kind: CommandType get() = CommandType.of(command)

internal val CommandRequest.json: JsonObject get() = body

internal fun CommandRequest.getChannelUrl(): String? =
    body["channel_url"]?.takeIf { it.isJsonPrimitive }?.asString
