/*
 * Stand-in for Media3's MediaChunkIterator and RTP data channel pair (RtpDataChannel,
 * UdpDataSourceRtpDataChannel): an iterator over long values, and UDP sockets bound to a port
 * and paired with the neighbouring port.
 */
package app.net

import java.net.DatagramSocket
import java.net.InetSocketAddress

interface Describable {
    fun next(): Boolean
    fun peekLong(): Long
    fun peekLastLong(): Long
}

class ByteBuffer : Describable {
    val values = ArrayList<Long>()
    private var index = -1

    override fun next(): Boolean = ++index < values.size

    override fun peekLong(): Long = values.getOrNull(index) ?: throw NoSuchElementException()

    override fun peekLastLong(): Long = values.lastOrNull() ?: throw NoSuchElementException()
}

interface LinkedPair : java.io.Closeable

class UdpSource {
    var socket: DatagramSocket? = null

    fun open(address: InetSocketAddress) {
        socket = DatagramSocket(address)
    }
}

class PipePair : LinkedPair {
    val source = UdpSource()
    var partner: PipePair? = null

    fun localPort(): Int = source.socket?.localPort ?: -1

    override fun close() {
        source.socket?.close()
    }
}
