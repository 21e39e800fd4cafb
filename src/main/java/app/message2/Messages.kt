/*
 * The message kinds beside text and single-file messages. Each writes its command type under
 * "type", so the factory builds the same kind again from its JSON: admin messages (ADMM), thread
 * messages (MTHD), model messages (MODL) and multi-file messages (FILE with
 * is_multiple_files_message and a files array of UploadedFileInfo).
 */
package app.message2

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser

typealias BaseMessage = BaseMessage2

class AdminMessage(json: JsonObject) : BaseMessage2(json) {
    override fun toJson2(): JsonObject = super.toJson2().apply { addProperty("type", "ADMM") }
}

class ThreadMessage(json: JsonObject) : BaseMessage2(json) {
    override fun toJson2(): JsonObject = super.toJson2().apply { addProperty("type", "MTHD") }
}

class ModelMessage(json: JsonObject) : BaseMessage2(json) {
    override fun toJson2(): JsonObject = super.toJson2().apply { addProperty("type", "MODL") }
}

class FilesMessage(json: JsonObject) : BaseMessage2(json), Parcelable {
    val files: List<UploadedFileInfo> = json.get("files")?.takeIf { it.isJsonArray }?.asJsonArray
        ?.filter { it.isJsonObject }?.map { UploadedFileInfo(it.asJsonObject) } ?: emptyList()

    constructor(parcel: Parcel) : this(JsonParser.parseString(parcel.readString() ?: "{}").asJsonObject)

    override fun toJson2(): JsonObject = super.toJson2().apply {
        addProperty("type", "FILE")
        addProperty("is_multiple_files_message", true)
        add("files", JsonArray().also { array -> files.forEach { array.add(it.toJson()) } })
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.writeString(toJson().toString())

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FilesMessage> = FilesMessageCreator()
    }
}
