/*
 * Reads the schedule of a scheduled message from its JSON: scheduled_message_id, scheduled_at
 * and scheduled_status, the keys ScheduledInfo.writeTo writes.
 */
package app.schedule

import com.google.gson.JsonObject

object PayloadParser {
    @JvmStatic
    fun hasPayload(json: JsonObject): Boolean = json.has("scheduled_message_id") && json.has("scheduled_at")

    @JvmStatic
    fun parse(json: JsonObject, type: String?): ScheduledInfo =
        ScheduledInfo(json.get("scheduled_message_id").asLong, json.get("scheduled_at").asLong).apply {
            val status = json.get("scheduled_status")?.takeIf { it.isJsonPrimitive }?.asString
            ScheduledStatus.values().firstOrNull { it.value == status }?.let { setStatus(it) }
        }
}

/* The state of a scheduled message, by its scheduled_status text. */
enum class ScheduledStatus(val value: String) {
    PENDING("pending"),
    IN_PROGRESS("in_progress"),
    SENT("sent"),
    FAILED("failed"),
    CANCELED("canceled"),
}
