/*
 * Describes the outcome of one API call as a stat. toJson puts the call's fields into a data
 * object nested inside an envelope that carries the stat type and timestamp. equals, hashCode and
 * toString use only the constructor fields, so two stats with different timestamps count as equal.
 */
package stats.events

import com.google.gson.JsonObject

class ApiResultStat(
    val endpoint: String,
    val httpMethod: String,
    val isSucceeded: Boolean,
    val latency: Long,
    val errorCode: Int?,
    val errorDescription: String?
) : BaseStat(StatType.API_RESULT) {
    override fun toJson(): JsonObject {
        val jo = JsonObject().apply {
            addProperty("endpoint", endpoint)
            addProperty("success", isSucceeded)
            addProperty("latency", latency)
            addProperty("method", httpMethod)
            // The error fields are nullable, so they go through putOptional rather than the plain
            // add calls used above.
            errorCode?.let { addProperty("error_code", it) }
            errorDescription?.let { addProperty("error_description", it) }
        }
        return JsonObject().apply {
            // kind and timestamp are inherited from the base class, which is given
            // StatType.API_RESULT.
            addProperty("stat_type", kind.value)
            addProperty("ts", timestamp)
            add("data", jo)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ApiResultStat) return false

        if (endpoint != other.endpoint) return false
        if (httpMethod != other.httpMethod) return false
        if (isSucceeded != other.isSucceeded) return false
        if (latency != other.latency) return false
        if (errorCode != other.errorCode) return false
        if (errorDescription != other.errorDescription) return false

        return true
    }

    override fun hashCode(): Int {
        var result = endpoint.hashCode()
        result = 31 * result + httpMethod.hashCode()
        result = 31 * result + isSucceeded.hashCode()
        result = 31 * result + latency.hashCode()
        // A null error field contributes 0 here, which matches equals treating two nulls as equal.
        // For example, two successful calls with identical endpoint, method and latency hash the
        // same.
        result = 31 * result + (errorCode?.hashCode() ?: 0)
        result = 31 * result + (errorDescription?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ApiResultStat(endpoint=$endpoint, httpMethod=$httpMethod, isSucceeded=$isSucceeded, latency=$latency, errorCode=$errorCode, errorDescription=$errorDescription)"
    }
}
