/* Stand-in for a view-class filter (a Predicate<View>). */
package app.ui

import android.view.View

fun interface ViewMatcher {
    fun matches(view: View): Boolean
}
