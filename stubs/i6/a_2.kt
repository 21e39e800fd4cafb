/* Stand-ins for Firebase's CustomThreadFactory settings (i6.a_2: c = priority, d = StrictMode policy) and its delegating future (i6.g_2). */
package i6

import android.os.StrictMode

class a_2(@JvmField val c: Int, @JvmField val d: StrictMode.ThreadPolicy?)

class g_2 : f0.h_2()
