/* Stand-in for the sign-in plugin's JSON-to-map helper: a JSONObject as nested maps and lists. */
package app.json

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object JsonMaps {
    @JvmStatic
    @Throws(JSONException::class)
    fun toMap(json: JSONObject): Map<String, Any?> = json.keys().asSequence().associateWith { convert(json.get(it)) }

    private fun convert(value: Any?): Any? = when (value) {
        is JSONObject -> toMap(value)
        is JSONArray -> (0 until value.length()).map { convert(value.get(it)) }
        JSONObject.NULL -> null
        else -> value
    }
}
