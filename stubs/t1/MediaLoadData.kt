/* Stand-in for Media3's MediaLoadData under its shrunk name t1.g_2 (b = track type, c = selection reason, f = track format). */
package t1

class g_2(@JvmField val b: Int, @JvmField val c: Int, @JvmField val f: Any?)
