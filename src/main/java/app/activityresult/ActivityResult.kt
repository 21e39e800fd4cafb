/*
 * Holds an activity's result code and optional Intent and writes them to a Parcel. toString prints
 * -1 as RESULT_OK, 0 as RESULT_CANCELED and any other code as its number.
 */
package app.activityresult

import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import app.parcel.ParcelableCreator

class ActivityResult(val resultCode: Int, val data: Intent?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        val code = if (resultCode == -1) "RESULT_OK"
        else if (resultCode == 0) "RESULT_CANCELED" else resultCode.toString()
        val sb = StringBuilder("ActivityResult{")
        sb.append("resultCode=").append(code)
        sb.append(", data=").append(data)
        sb.append('}')
        return sb.toString()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(resultCode)
        // The 1/0 flag tells the reader whether Intent bytes follow, because the Intent is written
        // only when data is non-null.
        dest.writeInt(data?.let { 1 } ?: 0)
        data?.writeToParcel(dest, flags)
    }

    companion object {
        @kotlin.jvm.JvmField
        val CREATOR = ParcelableCreator<ActivityResult>(24)
    }
}
