/* Stand-in for Glide's bitmap pool interface (engine.bitmap_recycle.BitmapPool): the members ClientSupport implements. */
package app.message

import android.graphics.Bitmap

interface BitmapPool {
    fun createBitmap(width: Int, height: Int, config: Bitmap.Config?): Bitmap
    fun createDirtyBitmap(width: Int, height: Int, config: Bitmap.Config?): Bitmap
    fun recycleBitmap(bitmap: Bitmap?)
}
