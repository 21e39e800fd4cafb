package app.util

import com.google.gson.Gson
import com.google.gson.JsonObject

/** Adds request fields to a JSON body. */
object JsonHelpers {
    private val gson = Gson()

    /** A non-null list goes in as an array of its items, each serialized as Gson does. */
    @JvmStatic
    fun addList(json: JsonObject, key: String, list: List<*>?) {
        if (list != null) json.add(key, gson.toJsonTree(list))
    }

    @JvmStatic
    fun addBoolean(json: JsonObject, key: String, value: Boolean) {
        json.addProperty(key, value)
    }
}
