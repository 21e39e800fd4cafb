/*
 * Converts a File to and from a JSON string holding its path; a null File passes null to
 * JsonPrimitive, and a null string value deserializes to a null File.
 */
package app.json

import jsontree.JsonDeserializer
import jsontree.JsonElement
import jsontree.JsonPrimitive
import jsontree.JsonSerializer
import serialization.SerializationContext
import java.io.File
import java.lang.reflect.Type

internal class FileAdapter : JsonSerializer<File?>, JsonDeserializer<File?> {

    override fun serialize(src: File?, typeOfSrc: Type, context: SerializationContext): JsonElement {
        return JsonPrimitive(src?.path)
    }

    override fun deserialize(json: JsonElement, typeOfT: Type, context: SerializationContext): File? {
        return json.stringValue()?.let { File(it) }
    }
}
