/* Stand-in for AndroidX's ResourcesCompat.FontCallback (p0.b_2): e = the font was fetched. */
package p0

import android.graphics.Typeface

open class b_2 {
    @JvmField var typeface: Typeface? = null

    fun e(typeface: Typeface) {
        this.typeface = typeface
    }
}
