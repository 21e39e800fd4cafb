/* Stand-in for unidentified library types under their shrunk names: g4.d_2 (g = task, f = file, h = pending runnable) and g4.b_2 (its task). */
package g4

import java.io.File

class d_2 {
    @JvmField var g: b_2? = null
    @JvmField var f: File? = null
    @JvmField var h: Runnable? = null
}

class b_2
