/*
 * Stand-ins for CardView's RoundRectDrawable (CardDrawable: radius, elevation and padding flags;
 * updateBounds recomputes the drawn rectangle) and its shadow padding arithmetic (CardMath, from
 * RoundRectDrawableWithShadow: elevation times 1.5 vertically, plus the corner's share when corner
 * overlap is prevented).
 */
package app.shape

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable

class CardDrawable(var radius: Float) : Drawable() {
    var elevation = 0f
    var useCompatPadding = false
    var preventCornerOverlap = true
    @JvmField val boundsF = RectF()

    fun updateBounds(bounds: Rect?) {
        val b = bounds ?: getBounds()
        boundsF.set(b.left.toFloat(), b.top.toFloat(), b.right.toFloat(), b.bottom.toFloat())
        if (useCompatPadding) {
            val h = CardMath.horizontalPadding(elevation, radius, preventCornerOverlap)
            val v = CardMath.verticalPadding(elevation, radius, preventCornerOverlap)
            boundsF.inset(h, v)
        }
    }

    override fun draw(canvas: Canvas) {}

    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.OPAQUE
}

object CardMath {
    private val COS_45 = Math.cos(Math.toRadians(45.0))

    @JvmStatic
    fun verticalPadding(elevation: Float, radius: Float, preventCornerOverlap: Boolean): Float =
        if (preventCornerOverlap) (elevation * 1.5f + (1 - COS_45) * radius).toFloat() else elevation * 1.5f

    @JvmStatic
    fun horizontalPadding(elevation: Float, radius: Float, preventCornerOverlap: Boolean): Float =
        if (preventCornerOverlap) (elevation + (1 - COS_45) * radius).toFloat() else elevation
}
