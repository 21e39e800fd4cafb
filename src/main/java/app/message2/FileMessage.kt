/*
 * Builds a file attachment message from a JSON object and turns it back into JSON. The private
 * parse helper reads typed members leniently, so the constructor can fall back to a default for
 * any field that is absent or unreadable. The constructor reads from a deep copy and prefers a
 * nested "file" object for attachment fields, while thumbnails and params come from the top level.
 * toJson writes the attachment fields under a "file" object, and equality and hashing use the
 * source JSON rather than the parsed fields.
 */
package app.message2

import app.concurrent.JsonMapper
import app.json.JsonUtil
import app.logging.GimLogger
import app.message3.MessageParams
import app.util.ErrorMessages
import app.sdk.MessagingSdk
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.math.BigDecimal
import java.math.BigInteger

/**
 * Reads the member [key] as a value of type [T]. Primitives are parsed from their string content,
 * other elements are taken as they are when they already have type [T]; anything else but JSON null
 * is logged. Returns null when the member is absent or cannot be read as [T].
 */
private inline fun <reified T> JsonObject.parse(key: String): T? {
    if (!has(key)) return null
    val element: JsonElement = get(key)
    return when {
        element is JsonPrimitive -> {
            // Numbers and booleans are read through their string form, so 42 and "42" both give 42
            // for Int, while 4.2 gives null.
            val content = element.asString
            when (T::class) {
                Byte::class -> content.toByteOrNull() as T?
                Short::class -> content.toShortOrNull() as T?
                Int::class -> content.toIntOrNull() as T?
                Long::class -> content.toLongOrNull() as T?
                Float::class -> content.toFloatOrNull() as T?
                Double::class -> content.toDoubleOrNull() as T?
                BigDecimal::class -> content.toBigDecimalOrNull() as T?
                BigInteger::class -> content.toBigIntegerOrNull() as T?
                Char::class -> content.singleOrNull() as T?
                String::class -> content as T?
                Boolean::class -> content.toBooleanStrictOrNull() as T?
                else -> null
            }
        }
        // Requests for a non-primitive type such as JsonObject or JsonArray are matched here by
        // the reified type check.
        element is T -> element as T
        else -> {
            // A JSON null member is treated like an absent one and is not logged.
            if (element !is JsonNull) {
                GimLogger.warn(ErrorMessages.format("Json parse expected: ", T::class.java, element))
            }
            null
        }
    }
}

class FileMessage(private val el: JsonObject) : BaseMessage(el) {
    var objectStatus = ""
    override val id = messageId
    private var title = "File Message"
    var requireAuth = false

    val url: String
    val fileName: String
    val size: Int
    val type: String
    val objectId: Long
    val thumbnails: List<ThumbnailMessage>
    var params: MessageParams?

    init {
        val file = el.deepCopy()
        requireAuth = file.parse<Boolean>("require_auth") ?: false
        // The nested "file" object holds the attachment fields; fall back to the message itself
        val f = file.parse<JsonObject>("file") ?: file
        url = f.parse<String>("url") ?: ""
        fileName = f.parse<String>("name") ?: ""
        size = f.parse<Int>("size") ?: 0
        type = f.parse<String>("type") ?: ""
        // A require_auth flag inside the nested object overrides the top-level one.
        requireAuth = f.parse<Boolean>("require_auth") ?: requireAuth
        objectId = f.parse<Long>("object_id") ?: 0L
        objectStatus = f.parse<String>("object_status") ?: ""
        val t = file.parse<JsonArray>("thumbnails")

        thumbnails = if (t != null) mutableListOf<ThumbnailMessage>().apply {
            // Entries that are not objects are skipped, and each thumbnail gets the final
            // requireAuth value.
            t.forEach { if (it is JsonObject) add(ThumbnailMessage(it, requireAuth)) }
        } else emptyList()
        val paramsRaw = file["params"]
        params = when (paramsRaw) {
            null -> null
            else -> JsonMapper.gson.fromJson(paramsRaw, MessageParams::class.java)
        }
    }

    override fun getTitle() = title

    /**
     * Changes to title or objectStatus after construction do not affect equality.
     */
    override fun equals(other: Any?): Boolean = this === other || (other is FileMessage && el == other.el)

    override fun hashCode() = el.hashCode()

    override fun setTitle(title: String) {
        this.title = title
    }

    /**
     * Adding properties to a copy leaves the object returned by super.toJson unchanged.
     */
    override fun toJson() = super.toJson().deepCopy().apply {
        addProperty("type", "FILE")
        addProperty("require_auth", requireAuth)
        add("file", JsonObject().apply {
            addProperty("url", url)
            addProperty("name", fileName)
            addProperty("type", type)
            addProperty("size", size)
            addProperty("data", data)
            addProperty("object_id", objectId)
            addProperty("object_status", objectStatus)
        })
        add("thumbnails", JsonArray().apply {
            thumbnails.forEach { thumbnail ->
                add(thumbnail.toJson())
            }
        })
        JsonUtil.putValue(this, "params", params?.let { JsonMapper.gson.toJsonTree(it) })
    }

    /**
     * For example, url "files/a.pdf" with token "abc" gives "files/a.pdf?auth=abc", and a null
     * token gives "files/a.pdf?auth=".
     */
    fun getAuthenticatedUrl() = if (requireAuth) "$url?auth=${MessagingSdk.getInstance().config.authToken ?: ""}" else url


    override fun toString() = "FileMessage(el=$el)"

}
