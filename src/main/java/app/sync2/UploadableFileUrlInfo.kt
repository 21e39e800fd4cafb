/*
 * Carries an uploaded file's URL, optional thumbnails, auth requirement, size, name and type, and
 * makes it Parcelable so it can be passed in a Parcel.
 */
package app.sync2

import com.google.gson.JsonArray
import android.os.Parcel
import android.os.Parcelable

data class UploadableFileUrlInfo(
    val fileUrl: String,
    val thumbnails: JsonArray?,
    val requireAuth: Boolean,
    val fileSize: Int,
    val fileName: String?,
    val fileType: String?
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Fields are written in a fixed order that createFromParcel must read back identically; the
     * boolean goes as 1 or 0.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(fileUrl)
        out.writeValue(thumbnails)
        out.writeInt(if (requireAuth) 1 else 0)
        out.writeInt(fileSize)
        out.writeString(fileName)
        out.writeString(fileType)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UploadableFileUrlInfo> = object : Parcelable.Creator<UploadableFileUrlInfo> {
            // Reads in write order; a null fileUrl throws, and any nonzero int becomes requireAuth
            // true.
            override fun createFromParcel(parcel: Parcel): UploadableFileUrlInfo = UploadableFileUrlInfo(
                parcel.readString()!!,
                parcel.readValue(UploadableFileUrlInfo::class.java.classLoader) as JsonArray?,
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readString(),
                parcel.readString()
            )

            override fun newArray(size: Int): Array<UploadableFileUrlInfo?> = arrayOfNulls(size)
        }
    }

}
