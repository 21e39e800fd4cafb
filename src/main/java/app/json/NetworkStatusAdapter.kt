/*
 * Maps NetworkStatus to and from JSON booleans: ONLINE is true, OFFLINE is false, and any other
 * value, including null, serializes to JSON null. Deserializing reverses this, and a null element
 * or one whose booleanValue() yields null becomes NON_AVAILABLE rather than null.
 */
package app.json

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import network.NetworkStatus
import java.lang.reflect.Type

internal class NetworkStatusAdapter : JsonSerializer<NetworkStatus?>, JsonDeserializer<NetworkStatus> {

    override fun serialize(src: NetworkStatus?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
        return when (src) {
            NetworkStatus.ONLINE -> JsonPrimitive(true)
            NetworkStatus.OFFLINE -> JsonPrimitive(false)
            else -> JsonNull.INSTANCE
        }
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): NetworkStatus {
        return when (json?.takeIf { it.isJsonPrimitive && it.asJsonPrimitive.isBoolean }?.asBoolean) {
            true -> NetworkStatus.ONLINE
            false -> NetworkStatus.OFFLINE
            else -> NetworkStatus.NON_AVAILABLE
        }
    }
}
