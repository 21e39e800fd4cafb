/* Hands the track id the id chain settled on to the tracker's listener. */
package app.observer

import android.content.Context
import app.activityresult.TrackIdListener
import app.tracking2.TrackingHelper
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

class TrackIdObserver(
    private val helper: TrackingHelper,
    private val store: TrackIdListener,
    private val context: Context
) : SingleObserver<String> {
    override fun onSubscribe(d: Disposable) {}

    override fun onSuccess(t: String) {
        store.onTrackId(t)
    }

    override fun onError(e: Throwable) {}
}
