/*
 * Adds a key to a JSON object only when its value is not null: strings, numbers, booleans and
 * characters become primitives, JSON elements are added as they are, and collections become
 * arrays of their elements.
 */
package app.json

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

object JsonUtil {
    @JvmStatic
    fun putValue(json: JsonObject, key: String, value: Any?) {
        toElement(value)?.let { json.add(key, it) }
    }

    @JvmStatic
    fun putList(json: JsonObject, key: String, list: Collection<*>?) {
        putValue(json, key, list)
    }

    private fun toElement(value: Any?): JsonElement? = when (value) {
        null -> null
        is JsonElement -> value
        is String -> JsonPrimitive(value)
        is Number -> JsonPrimitive(value)
        is Boolean -> JsonPrimitive(value)
        is Char -> JsonPrimitive(value)
        is Collection<*> -> JsonArray().also { array -> value.forEach { item -> array.add(toElement(item)) } }
        else -> JsonPrimitive(value.toString())
    }
}

fun JsonObject.addIfNotNull(key: String, value: Any?) = JsonUtil.putValue(this, key, value)

fun JsonObject.addArrayIfNotNull(key: String, list: Collection<*>?) = JsonUtil.putList(this, key, list)
