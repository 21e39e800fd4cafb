/* Stand-in for Media3's RtspMessageUtil.RtspSessionHeader (m5.j_2): a = session id, b = timeout in ms. */
package m5

class j_2(@JvmField val a: String, @JvmField val b: Long)
