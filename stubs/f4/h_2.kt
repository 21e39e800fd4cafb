/* Stand-in for an unidentified library callback under its shrunk name f4.h_2 (d = a file is ready). */
package f4

import java.io.File

interface h_2 {
    fun d(file: File)
}
