/* Stand-ins for RecyclerView's ViewBoundsCheck.Callback (BoundsCallback), LayoutManager (ListLayout) and LayoutParams (ListLayoutParams). */
package app.input

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

interface BoundsCallback {
    fun getChildAt(index: Int): View?
    fun getItemCount(): Int
    fun getAvailableCount(): Int
    fun topOffset(view: View): Int
    fun bottomOffset(view: View): Int
}

/**
 * Padding is set directly here; RecyclerView's LayoutManager reads it from the attached
 * RecyclerView.
 */
open class ListLayout {
    @JvmField var paddingTop = 0
    @JvmField var paddingBottom = 0
    @JvmField var height = 0
    @JvmField val children = ArrayList<View>()

    fun getChildAt(index: Int): View? = children.getOrNull(index)
}

class ListLayoutParams(width: Int, height: Int) : ViewGroup.MarginLayoutParams(width, height) {
    @JvmField val decorInsets = Rect()
}
