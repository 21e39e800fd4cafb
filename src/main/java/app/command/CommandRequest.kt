package app.command

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.util.UUID

/**
 * One socket command: a four-letter type ("LOGI", "PING", "MESG"...) followed by its JSON body. A
 * request id, sent as req_id, ties a command to the server's ack; ackHandler is whoever waits for it.
 */
class CommandRequest(
    @JvmField val command: String,
    @JvmField val body: JsonObject,
    @JvmField val requestId: String?,
    @JvmField val ackHandler: Any?
) {
    fun encode(): String {
        if (requestId != null) body.addProperty("req_id", requestId)
        return command + body
    }

    companion object {
        /** The keep-alive command the pinger sends. */
        @JvmStatic
        fun create(): CommandRequest =
            CommandRequest("PING", JsonObject().apply { addProperty("id", System.currentTimeMillis()) }, null, null)

        @JvmStatic
        fun newRequestId(): String = UUID.randomUUID().toString()

        /** Reads a frame the server sent; its req_id, if any, becomes the request id. */
        @JvmStatic
        fun parse(frame: String): CommandRequest {
            val body = JsonParser.parseString(frame.substring(4)).asJsonObject
            return CommandRequest(frame.substring(0, 4), body, body["req_id"]?.takeIf { it.isJsonPrimitive }?.asString, null)
        }
    }
}
