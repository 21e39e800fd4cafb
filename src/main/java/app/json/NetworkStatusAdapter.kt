/*
 * Maps NetworkStatus to and from JSON booleans: ONLINE is true, OFFLINE is false, and any other
 * value, including null, serializes to JSON null. Deserializing reverses this, and a null element
 * or one whose booleanValue() yields null becomes NON_AVAILABLE rather than null.
 */
package app.json

import jsontree.JsonDeserializer
import jsontree.JsonElement
import jsontree.JsonNull
import jsontree.JsonPrimitive
import jsontree.JsonSerializer
import network.NetworkStatus
import serialization.SerializationContext
import java.lang.reflect.Type

internal class NetworkStatusAdapter : JsonSerializer<NetworkStatus?>, JsonDeserializer<NetworkStatus> {

    override fun serialize(src: NetworkStatus?, typeOfSrc: Type?, context: SerializationContext?): JsonElement {
        return when (src) {
            NetworkStatus.ONLINE -> JsonPrimitive(true)
            NetworkStatus.OFFLINE -> JsonPrimitive(false)
            else -> JsonNull.INSTANCE
        }
    }

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: SerializationContext?): NetworkStatus {
        return when (json?.booleanValue()) {
            true -> NetworkStatus.ONLINE
            false -> NetworkStatus.OFFLINE
            else -> NetworkStatus.NON_AVAILABLE
        }
    }
}
