/*
 * Converts a File to and from a JSON string holding its path; a null File passes null to
 * JsonPrimitive, and a null string value deserializes to a null File.
 */
package app.json

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.io.File
import java.lang.reflect.Type

internal class FileAdapter : JsonSerializer<File?>, JsonDeserializer<File?> {

    override fun serialize(src: File?, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
        return JsonPrimitive(src?.path)
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): File? {
        return json.takeUnless { it.isJsonNull }?.asString?.let { File(it) }
    }
}
