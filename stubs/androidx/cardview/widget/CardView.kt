/* Stand-in for AndroidX CardView: the compat-padding and corner-overlap flags. */
package androidx.cardview.widget

import android.content.Context
import android.widget.FrameLayout

open class CardView(context: Context) : FrameLayout(context) {
    var useCompatPadding = false
    var preventCornerOverlap = true
}
