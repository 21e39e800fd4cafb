/* Reads a poll's own data object ({"text": ...}) into the PollData that carries it. */
package app.pigeon

import app.poll.PollData
import com.google.gson.JsonObject

object PollDataParser {
    @JvmStatic
    fun parsePollData(json: JsonObject): PollData =
        PollData(-1L, -1L, json.get("text")?.takeIf { it.isJsonPrimitive }?.asString ?: "", emptyList(), null, -1L, -1L, -1L, -1L)
}
