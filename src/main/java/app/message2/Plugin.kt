/*
 * Wraps a plugin JSON object and, at construction, extracts vendor, type and a flat string map of
 * detail entries. Identity comes from the raw JSON: equals and hashCode use el, so two plugins
 * whose parsed fields match but whose extra keys differ are unequal. A missing or non-primitive
 * vendor or type becomes an empty string, never null.
 */
package app.message2

import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import app.logging.GimLogger as AppLogger
import app.util.ErrorMessages

class Plugin(val el: JsonObject) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is Plugin && el == other.el) return true
        return false
    }

    override fun hashCode(): Int = el.hashCode()

    /**
     * Declared above init so it already exists when init fills it, because initializers run top to
     * bottom. LinkedHashMap keeps the detail keys in JSON order.
     */
    val details: MutableMap<String, String> = LinkedHashMap()

    val vendor: String
    val type: String

    init {
        el.asJsonObject.let {
            if (it.has("vendor")) {
                val r = it.get("vendor")
                vendor = if (r is JsonPrimitive) {
                    r.asString
                } else {
                    // A JSON null falls back to "" silently, while other non-primitive shapes are
                    // also logged.
                    if (r !is JsonNull) {
                        AppLogger.warn(ErrorMessages.format("Json parse expected: ", String::class.java, r))
                    }
                    ""
                }
            } else {
                vendor = ""
            }

            if (it.has("type")) {
                val r = it.get("type")
                type = if (r is JsonPrimitive) {
                    r.asString
                } else {
                    if (r !is JsonNull) {
                        AppLogger.warn(ErrorMessages.format("Json parse expected: ", String::class.java, r))
                    }
                    ""
                }
            } else {
                type = ""
            }

            if (it.has("detail")) {
                // build the details container, skipping null entries
                (it.get("detail") as? JsonObject)?.let { jsDetailsObj ->
                    val jsDetailsMap = jsDetailsObj.asMap()
                    // Null and JSON-null entries are skipped, so such keys are absent from details
                    // rather than mapped to an empty string.
                    jsDetailsMap.forEach { (key, jsEl) ->
                        if (jsEl != null && jsEl !is JsonNull) {
                            // A numeric detail such as 3 is stored as "3", and an object or
                            // array as its JSON text.
                            details[key] = if (jsEl is JsonPrimitive) jsEl.asString else jsEl.toString()
                        }
                    }
                }
            }
        }
    }

    override fun toString(): String {
        return "Plugin(el=$el)"
    }
}
