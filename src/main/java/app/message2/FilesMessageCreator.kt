/*
 * Rebuilds FilesMessage objects from a Parcel through FilesMessage's Parcel constructor, and
 * creates null-filled arrays for Android's Parcelable system.
 */
package app.message2

import android.os.Parcel
import android.os.Parcelable

class FilesMessageCreator: Parcelable.Creator<FilesMessage> {
    override fun createFromParcel(parcel: Parcel): FilesMessage {
        return FilesMessage(parcel)
    }

    override fun newArray(size: Int): Array<FilesMessage?> {
        return arrayOfNulls(size)
    }
}
