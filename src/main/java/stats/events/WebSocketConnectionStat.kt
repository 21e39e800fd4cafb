/*
 * Captures the result of one WebSocket connection attempt as a WS_CONNECT stat. Its fields go into
 * a data object nested inside an envelope with stat_type and ts. equals and hashCode compare only
 * the constructor fields, so the inherited timestamp and kind never affect equality.
 */
package stats.events

import com.google.gson.JsonObject

class WebSocketConnectionStat(
    val hostUrl: String,
    val isSucceeded: Boolean,
    val latency: Long,
    val errorCode: Int?,
    val errorDescription: String?
) : BaseStat(StatType.WS_CONNECT) {
    override fun toJson(): JsonObject {
        val jo = JsonObject().apply {
            addProperty("host_url", hostUrl)
            addProperty("success", isSucceeded)
            addProperty("latency", latency)
            // Nullable error fields go through putOptional, unlike the required fields above.
            errorCode?.let { addProperty("error_code", it) }
            errorDescription?.let { addProperty("error_description", it) }
        }
        return JsonObject().apply {
            addProperty("stat_type", kind.value)
            addProperty("ts", timestamp)
            add("data", jo)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WebSocketConnectionStat) return false

        if (hostUrl != other.hostUrl) return false
        if (isSucceeded != other.isSucceeded) return false
        if (latency != other.latency) return false
        if (errorCode != other.errorCode) return false
        if (errorDescription != other.errorDescription) return false

        return true
    }

    override fun hashCode(): Int {
        var result = hostUrl.hashCode()
        result = 31 * result + isSucceeded.hashCode()
        result = 31 * result + latency.hashCode()
        // When errorCode and errorDescription are both null, these last two steps only multiply by
        // 31. The hash then depends on hostUrl, isSucceeded and latency alone.
        result = 31 * result + (errorCode?.hashCode() ?: 0)
        result = 31 * result + (errorDescription?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "WebSocketConnectionStat(hostUrl=$hostUrl, isSucceeded=$isSucceeded, latency=$latency, errorCode=$errorCode, errorDescription=$errorDescription)"
    }
}
