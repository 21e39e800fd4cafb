/* The Parcelable creators of the SDK's parcelable types, chosen by kind: 24 ThumbnailSize. */
package app.parcel

import android.os.Parcel
import android.os.Parcelable
import app.message2.ThumbnailSize

class CreatorFactory<T>(private val kind: Int) : Parcelable.Creator<T> {
    @Suppress("UNCHECKED_CAST")
    override fun createFromParcel(parcel: Parcel): T = when (kind) {
        24 -> ThumbnailSize(parcel.readInt(), parcel.readInt())
        else -> throw IllegalArgumentException("no creator of kind $kind")
    } as T

    override fun newArray(size: Int): Array<T?> = arrayOfNulls<Any?>(size) as Array<T?>
}
