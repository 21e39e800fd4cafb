package app.concurrent

import app.message2.ThumbnailSize
import com.google.gson.Gson
import com.google.gson.JsonElement

/** Writes a thumbnail size as the API takes it ({max_width, max_height}). */
class ThumbnailSerializer {
    private val gson = Gson()

    fun toJson(size: ThumbnailSize?): JsonElement = gson.toJsonTree(size)

    companion object {
        @JvmField
        val instance = ThumbnailSerializer()
    }
}
