/* Stand-in for Media3's MediaMetricsListener.PendingFormatUpdate under its shrunk name K4.g_2. */
package K4

class g_2(@JvmField val format: Z0.o_2, @JvmField val selectionReason: Int, @JvmField val sessionId: String)
