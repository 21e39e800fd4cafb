/*
 * Holds the maximum width and height of a thumbnail, which Gson maps from max_width and
 * max_height, and moves them through Parcels. Equality and the hash use both fields.
 */
package app.message2

import android.os.Parcel
import android.os.Parcelable
import app.parcel.CreatorFactory
import com.google.gson.annotations.SerializedName

class ThumbnailSize(
    @SerializedName("max_width")
    val maxWidth: Int,
    @SerializedName("max_height")
    val maxHeight: Int
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * The creator has to read maxWidth before maxHeight.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(maxWidth)
        out.writeInt(maxHeight)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ThumbnailSize) return false

        if (maxWidth != other.maxWidth) return false
        if (maxHeight != other.maxHeight) return false

        return true
    }

    override fun hashCode(): Int {
        var result = maxWidth
        // For (10, 20) the hash is 31 * 10 + 20 = 330.
        result = 31 * result + maxHeight
        return result
    }

    override fun toString(): String {
        return "ThumbnailSize(maxWidth=$maxWidth, maxHeight=$maxHeight)"
    }

    companion object {
        @JvmField
        @Suppress("UNCHECKED_CAST")
        val CREATOR: Parcelable.Creator<ThumbnailSize> = CreatorFactory(24) as Parcelable.Creator<ThumbnailSize>
    }
}
