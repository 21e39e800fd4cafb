/* Stand-in for ZXing's Writer as the merged one-dimensional writer implements it: contents, format and hints to a bit matrix. */
package barcode

import com.google.zxing.EncodeHintType
import com.google.zxing.common.BitMatrix
import java.util.EnumMap

interface BarcodeWriter {
    fun encode(contents: String, format: Int, hints: EnumMap<EncodeHintType, Any>): BitMatrix
}
