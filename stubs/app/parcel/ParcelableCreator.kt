/*
 * Stand-in for the merged Parcelable.Creator of AndroidX parcelables (app.parcel.ParcelableCreator):
 * 24 ActivityResult, 25 IntentSenderRequest (f.IntentSenderRequest), each read in its writeToParcel order.
 */
package app.parcel

import android.content.Intent
import android.content.IntentSender
import android.os.Parcel
import android.os.Parcelable
import app.activityresult.ActivityResult
import f.IntentSenderRequest

class ParcelableCreator<T>(private val kind: Int) : Parcelable.Creator<T> {
    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun createFromParcel(parcel: Parcel): T = when (kind) {
        24 -> ActivityResult(parcel.readInt(), if (parcel.readInt() == 0) null else Intent.CREATOR.createFromParcel(parcel))
        25 -> IntentSenderRequest(
            parcel.readParcelable<IntentSender>(IntentSender::class.java.classLoader)!!,
            parcel.readParcelable<Intent>(Intent::class.java.classLoader), parcel.readInt(), parcel.readInt()
        )
        else -> throw IllegalArgumentException("no creator of kind $kind")
    } as T

    /**
     * Gives an Object array of nulls, not one typed to the parcelable class as AndroidX's creators
     * give.
     */
    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<T> = arrayOfNulls<Any?>(size) as Array<T>
}
