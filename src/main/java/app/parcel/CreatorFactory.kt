/*
 * The Parcelable creators of the SDK's parcelable types, chosen by kind: 24 ThumbnailSize,
 * 25 UploadableFileInfo, 29 FileMessageCreateParams. Each reads in its type's writeToParcel order.
 */
package app.parcel

import android.os.Parcel
import android.os.Parcelable
import app.message2.ThumbnailSize
import app.message2.UploadableFileInfo
import app.message3.FileMessageCreateParams
import app.sync2.UploadableFileUrlInfo

class CreatorFactory(private val kind: Int) : Parcelable.Creator<Any?> {
    override fun createFromParcel(parcel: Parcel): Any? = when (kind) {
        // Two ints, read in the order of the constructor's arguments.
        24 -> ThumbnailSize(parcel.readInt(), parcel.readInt())
        25 -> readFileInfo(parcel)
        // An int count first, then that many file infos in order; a count of 0 gives an empty
        // list.
        29 -> FileMessageCreateParams(ArrayList(List(parcel.readInt()) { readFileInfo(parcel) }))
        else -> throw IllegalArgumentException("no creator of kind $kind")
    }

    private fun readFileInfo(parcel: Parcel): UploadableFileInfo {
        // The first value is read only to move past it; the result is not used.
        parcel.readValue(javaClass.classLoader)
        val fileName = parcel.readString()
        val fileType = parcel.readString()
        // A flag int comes first: 0 means no size and no second int is read; otherwise the next
        // int is the size.
        val fileSize = if (parcel.readInt() != 0) parcel.readInt() else null
        // An int count, then a pair of ints for each thumbnail size.
        val thumbnailSizes = ArrayList(List(parcel.readInt()) { ThumbnailSize(parcel.readInt(), parcel.readInt()) })
        // A flag int comes first: 0 means no URL info; otherwise the nested info is read at this
        // point.
        val urlInfo = if (parcel.readInt() != 0) UploadableFileUrlInfo.CREATOR.createFromParcel(parcel) else null
        // The last string is read only after all the fields above, so the write order must match
        // exactly.
        return UploadableFileInfo(fileName, fileType, fileSize, thumbnailSizes, urlInfo, parcel.readString())
    }

    /**
     * Fills the array with nulls, as the Creator contract expects.
     */
    override fun newArray(size: Int): Array<Any?> = arrayOfNulls(size)
}
