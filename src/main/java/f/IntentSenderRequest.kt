/*
 * Holds an IntentSender, an optional Intent and two ints as a Parcelable. They are written in that
 * fixed order, so a reader must read them back in the same order.
 */
package f

import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.Parcelable
import app.parcel.ParcelableCreator

class IntentSenderRequest(
    val intentSender: IntentSender,
    val fillInIntent: Intent?,
    val flagsMask: Int,
    val flagsValues: Int
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(this.intentSender, flags)
        // The Intent is written with writeParcelable, which also records a null fillInIntent.
        dest.writeParcelable(this.fillInIntent, flags)
        dest.writeInt(this.flagsMask)
        dest.writeInt(this.flagsValues)
    }

    companion object {
        @kotlin.jvm.JvmField
        val CREATOR = ParcelableCreator<IntentSenderRequest>(25)
    }
}
