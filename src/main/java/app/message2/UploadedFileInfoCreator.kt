/*
 * Rebuilds UploadedFileInfo objects from a Parcel through UploadedFileInfo's Parcel constructor,
 * and creates null-filled arrays for Android's Parcelable system.
 */
package app.message2

import android.os.Parcel
import android.os.Parcelable

class UploadedFileInfoCreator: Parcelable.Creator<UploadedFileInfo> {
    override fun createFromParcel(parcel: Parcel): UploadedFileInfo {
        return UploadedFileInfo(parcel)
    }

    override fun newArray(size: Int): Array<UploadedFileInfo?> {
        return arrayOfNulls(size)
    }
}
