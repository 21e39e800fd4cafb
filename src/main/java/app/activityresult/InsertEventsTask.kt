/* Background job of TrackingHelper.sendEvents (kind 14): stores the event records in the Tracking table. */
package app.activityresult

import android.content.Context
import app.tracking.EventRecord
import com.dorlelio.androiddatatracker.model.local.database.TrackingManagerDatabase

class InsertEventsTask(private val kind: Int, private val context: Context, private val records: ArrayList<EventRecord>) : Runnable {
    override fun run() {
        TrackingManagerDatabase.getInstance(context).eventDao().insertAdapter.insertAndReturnIdsList(records)
    }
}
