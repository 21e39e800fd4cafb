/* Stand-in for ZXing's Writer as the shrunk build calls it (app.writers.MatrixWriter): the format as its 1-based number, no size. */
package app.writers

import com.google.zxing.common.BitMatrix
import java.util.EnumMap

interface MatrixWriter {
    fun encode(contents: String, format: Int, hints: EnumMap<*, *>?): BitMatrix
}
