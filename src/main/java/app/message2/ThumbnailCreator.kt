/* Reads a Thumbnail back in the order Thumbnail.writeToParcel writes it; ThumbnailMessage is its other name. */
package app.message2

typealias ThumbnailMessage = Thumbnail

class ThumbnailCreator : android.os.Parcelable.Creator<Thumbnail> {
    override fun createFromParcel(parcel: android.os.Parcel): Thumbnail = Thumbnail(
        parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(),
        parcel.readString() ?: "", parcel.readByte().toInt() != 0
    )

    override fun newArray(size: Int): Array<Thumbnail?> = arrayOfNulls(size)
}
