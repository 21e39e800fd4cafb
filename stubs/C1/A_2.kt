/* Stand-in for Media3's AudioRendererEventListener.EventDispatcher (C1.A_2): the handler events are posted on (a) and the listener (b). */
package C1

import android.os.Handler

class A_2(@JvmField val a: Handler?, @JvmField val b: g1.C_2)
