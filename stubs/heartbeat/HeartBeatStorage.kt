/* Stand-in for Firebase's HeartBeatInfoStorage: the stored count's key and the date format of its entries. */
package heartbeat

import androidx.datastore.preferences.core.Preferences
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class HeartBeatStorage {
    fun formatDate(millis: Long): String =
        SimpleDateFormat("yyyy-MM-dd", Locale.UK).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(millis))

    companion object {
        @JvmField
        val countKey = Preferences.Key<Long>("fire-count")
    }
}
