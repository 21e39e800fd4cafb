/*
 * Stand-in for the Facebook SDK's ViewObserver: one global layout listener per activity (observers,
 * keyed by the activity's hash code), whether it is attached, and the layout pass it runs.
 */
package tracking

import android.app.Activity
import android.view.ViewTreeObserver
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

class ActivityLayoutListener(activity: Activity) : ViewTreeObserver.OnGlobalLayoutListener {
    @JvmField
    val activityReference = WeakReference(activity)

    @JvmField
    val isTracking = AtomicBoolean(false)

    var layoutPasses = 0
        private set

    fun process() {
        layoutPasses++
    }

    override fun onGlobalLayout() {
        process()
    }

    companion object {
        @JvmField
        val observers = HashMap<Int, ActivityLayoutListener>()
    }
}
