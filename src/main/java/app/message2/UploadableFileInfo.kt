/*
 * Describes one file to upload (name, type, optional size, thumbnail sizes and URL info) and lets
 * it travel between Android components as a Parcelable. The constructor rejects a missing
 * uploadableFileUrlInfo. writeToParcel writes the fields in a fixed order, and the CREATOR's
 * reader must read them back in that same order. equals and hashCode use name, type, size, URL
 * info and thumbnails but leave out fileUrlOrFile.
 */
package app.message2

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import app.exceptions.SdkException
import app.parcel.CreatorFactory
import app.sync2.UploadableFileUrlInfo
import java.util.Objects

class UploadableFileInfo(
    @SerializedName("fileName") val fileName: String?,
    @SerializedName("fileType") val fileType: String?,
    @SerializedName("fileSize") val fileSize: Int?,
    @SerializedName("thumbnailSizes") val _thumbnailSizes: ArrayList<ThumbnailSize>,
    @JvmField var uploadableFileUrlInfo: UploadableFileUrlInfo?,
    @JvmField val fileUrlOrFile: String?
): Parcelable {

    init {
        // Only the initial value is checked here. Because uploadableFileUrlInfo is a var, it can
        // become null later, so writeToParcel still writes a presence flag for it.
        if (uploadableFileUrlInfo == null) {
            throw SdkException(11, 0.toByte())
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The first slot always gets a null written with writeValue, whatever fileUrlOrFile holds.
        // A reader must consume that slot before it reads fileName.
        val nullableFileUrlOrFile: String? = null
        parcel.writeValue(nullableFileUrlOrFile)
        parcel.writeString(fileName)
        parcel.writeString(fileType)
        // Nullable values are preceded by a presence flag (0 = null, 1 = present)
        val size = this.fileSize
        // For example, a fileSize of 2048 writes 1 and then 2048, while null writes only 0.
        if (size == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(size)
        }
        // The count comes before the items so the reader knows how many thumbnails follow. An
        // empty list writes just 0.
        parcel.writeInt(_thumbnailSizes.size)
        for (thumbnailSize in _thumbnailSizes) {
            thumbnailSize.writeToParcel(parcel, flags)
        }
        // Copying the var into a local value lets the null check smart-cast it.
        val urlInfo = uploadableFileUrlInfo
        if (urlInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            urlInfo.writeToParcel(parcel, flags)
        }
        parcel.writeString(fileUrlOrFile)
    }

    override fun equals(other: Any?): Boolean {
        return if (this === other) {
            true
        } else if (other?.javaClass != this::class.java) {
            false
        } else {
            val that = other as UploadableFileInfo
            if (this.fileName != that.fileName) {
                false
            } else if (this.fileType != that.fileType) {
                false
            } else if (this.fileSize != that.fileSize) {
                false
            } else if (uploadableFileUrlInfo != that.uploadableFileUrlInfo) {
                false
            } else {
                // List equality depends on order, so the same thumbnails in a different order make
                // the objects unequal.
                this._thumbnailSizes == that._thumbnailSizes
            }
        }
    }

    override fun hashCode(): Int {
        return Objects.hash(this.fileName, this.fileType, this.fileSize, uploadableFileUrlInfo, null, null, this._thumbnailSizes)
    }

    override fun toString(): String {
        return "UploadableFileInfo(fileName=${this.fileName}, fileType=${this.fileType}, fileSize=${this.fileSize}, uploadableFileUrlInfo=$uploadableFileUrlInfo, fileUrlOrFile=null, _thumbnailSizes=${this._thumbnailSizes})"
    }

    override fun describeContents(): Int {
        // Returning 0 means the parcel holds no file descriptors.
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UploadableFileInfo> = CreatorFactory(25) as Parcelable.Creator<UploadableFileInfo>
    }
}
