/*
 * Reads Open Graph fields from a Gson JsonObject once, in the constructor, into read-only nullable
 * properties. Each text key becomes a string when its value is a JSON primitive. A missing key, a
 * JSON null or any other shape gives null, and only the non-null wrong shapes are logged as
 * warnings. The image key becomes an OGImage only when it holds an object. equals and hashCode
 * compare the four parsed values, not the source JSON.
 */
package app.message2

import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import app.logging.GimLogger as AppLogger
import app.util.ErrorMessages

class OgMetaData (element: JsonObject) {
    val title : String?
    val url: String?
    val description : String?
    val ogImage : OGImage?

    init {
        val u = element

        if (u.has( "og:title")) {
            val r = u.get("og:title")
            if (r is JsonPrimitive) {
                // asString on a primitive also turns numbers and booleans into text, so 42 becomes
                // "42".
                title = r.asString
            } else {
                title = null
                // A JSON null counts as a plain absence and is not logged. An array or object here
                // is logged as a type mismatch.
                if (r !is JsonNull) {
                    AppLogger.warn(ErrorMessages.format("Json parse expected: ", String::class.java, r))
                }
            }
        } else {
            title = null
        }

        if (u.has( "og:url")) {
            val r = u.get("og:url")
            if (r is JsonPrimitive) {
                url = r.asString
            } else {
                url = null
                if (r !is JsonNull) {
                    AppLogger.warn(ErrorMessages.format("Json parse expected: ", String::class.java, r))
                }
            }
        } else {
            url = null
        }


        if (u.has( "og:description")) {
            val r = u.get("og:description")
            if (r is JsonPrimitive) {
                description = r.asString
            } else {
                description = null
                if (r !is JsonNull) {
                    AppLogger.warn(ErrorMessages.format("Json parse expected: ", String::class.java, r))
                }
            }
        } else {
            description = null
        }

        if (u.has("og:image")) {
            // A bare primitive image value is dropped without a warning, while an array is both
            // dropped and logged.
            ogImage = when (val r = u.get("og:image")) {
                is JsonPrimitive -> {
                    null
                }
                is JsonObject -> {
                    OGImage(r)
                }
                else -> {
                    if (r !is JsonNull) {
                        AppLogger.warn(ErrorMessages.format("Json parse expected: ", JsonObject::class.java, r))
                    }
                    null
                }
            }
        } else {
            ogImage = null
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is OgMetaData) return false

        if (title != other.title) return false
        if (url != other.url) return false
        if (description != other.description) return false
        if (ogImage != other.ogImage) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the same four fields as equals, so equal instances hash alike, and each null field
        // adds 0.
        var result = title?.hashCode() ?: 0
        result = 31 * result + (url?.hashCode() ?: 0)
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (ogImage?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "OGMetaData(title=$title, url=$url, description=$description, ogImage=$ogImage)"
    }
}
