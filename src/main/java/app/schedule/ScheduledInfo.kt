/*
 * Holds one scheduled message entry, identified by its id and scheduled time, with optional params
 * and a status. The status starts as PENDING and changes only through setStatus. writeTo
 * serializes the entry into a JsonObject under the same keys the SerializedName annotations use.
 */
package app.schedule

import com.google.gson.JsonNull
import com.google.gson.JsonObject

import com.google.gson.annotations.SerializedName

import app.concurrent.JsonMapper
import app.json.JsonUtil

import app.message3.MessageParams

class ScheduledInfo(
    @field:SerializedName("scheduled_message_id")
    private val scheduledMessageId: Long,
    @field:SerializedName("scheduled_at")
    private val scheduledAt: Long
) {
    @SerializedName("scheduled_params")
    private var params: MessageParams? = null

    @SerializedName("scheduled_status")
    private var status: ScheduledStatus = ScheduledStatus.PENDING

    fun writeTo(jsonObject: JsonObject) {
        jsonObject.addProperty("scheduled_message_id", scheduledMessageId)
        jsonObject.addProperty("scheduled_at", scheduledAt)
        JsonUtil.putValue(jsonObject, "scheduled_status", status.value)
        // scheduled_params is written as JSON null when there are no params.
        jsonObject.add("scheduled_params", params?.let { JsonMapper.gson.toJsonTree(it) } ?: JsonNull.INSTANCE)
    }

    fun setStatus(status: ScheduledStatus) {
        this.status = status
    }

    /**
     * Equality and hashCode use only the id and the scheduled time, so two entries that differ
     * just in status or params compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ScheduledInfo) return false
        return scheduledMessageId == other.scheduledMessageId && scheduledAt == other.scheduledAt
    }

    override fun hashCode(): Int {
        var result = scheduledMessageId.hashCode()
        result = 31 * result + scheduledAt.hashCode()
        return result
    }

    override fun toString(): String {
        return "ScheduledInfo(scheduledMessageId=$scheduledMessageId, scheduledAt=$scheduledAt, scheduledMessageParams=$params)"
    }
}
