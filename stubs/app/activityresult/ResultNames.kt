/* Stand-in for ZXing's format names as the shrunk build calls them (app.activityresult.ResultNames.nameOf: 1-based BarcodeFormat number to its name). */
package app.activityresult

import com.google.zxing.BarcodeFormat

object ResultNames {
    @JvmStatic
    fun nameOf(format: Int): String = BarcodeFormat.values()[format - 1].name
}
