/*
 * Reads a critical-alert sound name and volume from a u_2 element. Name falls back to "default"
 * and volume to 1.0 when the key is absent, holds a t_2, or can't be read, and other unexpected
 * element types also log a warning. toJson writes the resolved values, while equality and hashing
 * come from the raw element.
 */
package app.message2

import com.google.gson.JsonNull as t_2
import com.google.gson.JsonObject as u_2
import com.google.gson.JsonPrimitive as v_2
import com.google.gson.annotations.SerializedName as b_2
import app.util.ErrorMessages
import app.logging.GimLogger

class AppleCriticalAlertOptions(
    @JvmField val element: u_2,
) {
    @b_2("name")
    private val name: String

    @b_2("volume")
    private val volume: Double

    init {
        val obj = element.asJsonObject
        val members = obj.asMap()

        var parsedName: String? = null
        if (members.containsKey("name")) {
            val nameElement = obj.get("name")
            if (nameElement is v_2) {
                parsedName = nameElement.asString
            } else if (nameElement !is t_2) {
                GimLogger.warn(ErrorMessages.format("Json parse expected: ", String::class.java, nameElement))
            }
        }
        name = parsedName ?: "default"

        var parsedVolume: Double? = null
        if (members.containsKey("volume")) {
            val volumeElement = obj.get("volume")
            if (volumeElement is v_2) {
                // Text that does not parse as a number, such as "loud", gives null and falls back
                // to 1.0 without any warning.
                parsedVolume = volumeElement.asString.toDoubleOrNull()
            } else if (volumeElement !is t_2) {
                GimLogger.warn(ErrorMessages.format("Json parse expected: ", Double::class.javaObjectType, volumeElement))
            }
        }
        volume = parsedVolume ?: 1.0
    }

    fun toJson(): u_2 {
        val json = u_2()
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
