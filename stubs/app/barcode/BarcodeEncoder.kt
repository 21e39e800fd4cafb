/* Stand-in for ZXing's EAN-13 writer as the shrunk build calls it (app.barcode.BarcodeEncoder, kind 0), on ZXing's own EAN13Writer. */
package app.barcode

import app.writers.MatrixWriter
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.common.BitMatrix
import com.google.zxing.oned.EAN13Writer
import java.util.EnumMap

class BarcodeEncoder(@JvmField val kind: Int) : MatrixWriter {
    @Suppress("UNCHECKED_CAST")
    override fun encode(contents: String, format: Int, hints: EnumMap<*, *>?): BitMatrix =
        EAN13Writer().encode(contents, BarcodeFormat.values()[format - 1], 0, 0, hints as Map<EncodeHintType, *>?)
}
