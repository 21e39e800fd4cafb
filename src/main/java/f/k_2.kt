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

class k_2(
    val a: IntentSender,
    val b: Intent?,
    val c: Int,
    val d: Int
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(this.a, flags)
        // The Intent is written with writeParcelable, which also records a null b.
        dest.writeParcelable(this.b, flags)
        dest.writeInt(this.c)
        dest.writeInt(this.d)
    }

    companion object {
        @kotlin.jvm.JvmField
        val CREATOR = ParcelableCreator<k_2>(25)
    }
}
