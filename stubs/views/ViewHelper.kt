/* Stand-in for the Facebook SDK's view helper getRootView: an activity's decor root view, if any. */
package views

import android.app.Activity
import android.view.View

object ViewHelper {
    @JvmStatic
    fun getRootView(activity: Activity?): View? = activity?.window?.decorView?.rootView
}
