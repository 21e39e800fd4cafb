/*
 * Holds one thumbnail's size limits, real size and URL. It is built from a Gson JsonObject by lenient readers that fall back to
 * defaults instead of throwing, and is written back out through toJson or a Parcel. toJson does
 * not carry requireAuth, so turning that JSON back into a Thumbnail needs the flag passed to the
 * constructor again.
 */
package app.message2

import android.os.Parcel
import android.os.Parcelable
import app.util.ErrorMessages.format as expectedMessage
import app.logging.GimLogger
import app.sdk.MessagingSdk
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive

private const val KEY_MAX_WIDTH = "width"
private const val KEY_MAX_HEIGHT = "height"
private const val KEY_REAL_WIDTH = "real_width"
private const val KEY_REAL_HEIGHT = "real_height"
private const val KEY_URL = "url"

data class Thumbnail(
    val maxWidth: Int,
    val maxHeight: Int,
    val realWidth: Int,
    val realHeight: Int,
    val plainUrl: String,
    val requireAuth: Boolean
) : Parcelable {

    /**
     * Missing, null or unparsable values give 0 for the limits, -1 for the real sizes and an empty
     * URL. For example, {"width":"120"} yields maxWidth 120 and realWidth -1.
     */
    constructor(json: JsonObject, requireAuth: Boolean) : this(
        maxWidth = json.readInt(KEY_MAX_WIDTH, 0),
        maxHeight = json.readInt(KEY_MAX_HEIGHT, 0),
        realWidth = json.readInt(KEY_REAL_WIDTH, -1),
        realHeight = json.readInt(KEY_REAL_HEIGHT, -1),
        plainUrl = json.readString(KEY_URL) ?: "",
        requireAuth = requireAuth
    )

    /**
     * With no session token the result still ends in "?auth=" with nothing after it.
     */
    fun getAuthUrl(): String = if (requireAuth) {
        "$plainUrl?auth=${MessagingSdk.getInstance().config.authToken ?: ""}"
    } else plainUrl

    fun toJson(): JsonObject = JsonObject().apply {
        addProperty(KEY_MAX_WIDTH, maxWidth)
        addProperty(KEY_MAX_HEIGHT, maxHeight)
        addProperty(KEY_REAL_WIDTH, realWidth)
        addProperty(KEY_REAL_HEIGHT, realHeight)
        addProperty(KEY_URL, plainUrl)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(maxWidth)
        parcel.writeInt(maxHeight)
        parcel.writeInt(realWidth)
        parcel.writeInt(realHeight)
        parcel.writeString(plainUrl)
        // The boolean is stored as byte 1 or 0; the creator must read every field in this same
        // order.
        parcel.writeByte(if (requireAuth) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Thumbnail> = ThumbnailCreator()
    }
}

// Reads an int from a primitive value; missing, null or unparsable values give the default.
private fun JsonObject.readInt(name: String, default: Int): Int {
    if (has(name)) {
        when (val element = get(name)) {
            is JsonPrimitive -> {
                // Every primitive is read through its string form, so 120 and "120" both parse,
                // while "12.5" or true quietly give the default.
                element.asString.toIntOrNull()?.let { return it }
            }
            // JsonNull silently gives the default; only objects and arrays log a warning.
            !is JsonNull -> {
                GimLogger.warn(expectedMessage("Json parse expected: ", Int::class.java, element))
            }
        }
    }
    return default
}

private fun JsonObject.readString(name: String): String? {
    if (has(name)) {
        when (val element = get(name)) {
            is JsonPrimitive -> {
                // A number or boolean primitive comes back as its text, e.g. 5 becomes "5".
                return element.asString
            }
            !is JsonNull -> {
                GimLogger.warn(expectedMessage("Json parse expected: ", String::class.java, element))
            }
        }
    }
    return null
}
