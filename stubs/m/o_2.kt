/* Stand-in for Media3's RtspClient.MessageListener merged with an RTSP response (m.o_2): c = the client, H = a DESCRIBE response arrived, I = a PAUSE response arrived; (status, headers, sdp). */
package m

class o_2(@JvmField val status: Int, @JvmField val headers: s1.o_2?, @JvmField val sdp: Any?) {
    @JvmField var c: Any? = null
    @JvmField val described = ArrayList<o_2>()
    @JvmField var paused = false

    fun H(response: o_2) {
        described.add(response)
    }

    fun I() {
        paused = true
    }
}
