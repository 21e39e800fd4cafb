/*
 * Reads a critical-alert sound name and volume from a JsonObject element. Name falls back to "default"
 * and volume to 1.0 when the key is absent, holds a JsonNull, or can't be read, and other unexpected
 * element types also log a warning. toJson writes the resolved values, while equality and hashing
 * come from the raw element.
 */
package app.message2

import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.annotations.SerializedName
import app.util.ErrorMessages
import app.logging.GimLogger

class AppleCriticalAlertOptions(
    @JvmField val element: JsonObject,
) {
    @SerializedName("name")
    private val name: String

    @SerializedName("volume")
    private val volume: Double

    init {
        val obj = element.asJsonObject
        val members = obj.asMap()

        var parsedName: String? = null
        if (members.containsKey("name")) {
            val nameElement = obj.get("name")
            if (nameElement is JsonPrimitive) {
                parsedName = nameElement.asString
            } else if (nameElement !is JsonNull) {
                GimLogger.warn(ErrorMessages.format("Json parse expected: ", String::class.java, nameElement))
            }
        }
        name = parsedName ?: "default"

        var parsedVolume: Double? = null
        if (members.containsKey("volume")) {
            val volumeElement = obj.get("volume")
            if (volumeElement is JsonPrimitive) {
                // Text that does not parse as a number, such as "loud", gives null and falls back
                // to 1.0 without any warning.
                parsedVolume = volumeElement.asString.toDoubleOrNull()
            } else if (volumeElement !is JsonNull) {
                GimLogger.warn(ErrorMessages.format("Json parse expected: ", Double::class.javaObjectType, volumeElement))
            }
        }
        volume = parsedVolume ?: 1.0
    }

    fun toJson(): JsonObject {
        val json = JsonObject()
        json.addProperty("name", name)
        json.addProperty("volume", volume)
        return json
    }

    override fun equals(other: Any?): Boolean {
        // Two instances whose elements differ but resolve to the same name and volume are not
        // equal.
        return this === other || (other is AppleCriticalAlertOptions && element == other.element)
    }

    override fun hashCode(): Int {
        return element.asMap().hashCode()
    }

    override fun toString(): String {
        return "AppleCriticalAlertOptions(el=$element)"
    }
}
