/* Stand-in for an obfuscated helper bag; j(port) is Media3's RtpUtils.getIncomingRtpDataSpec: the local address to bind for a port. */
package com.bumptech.glide

import java.net.InetSocketAddress

object c_2 {
    @JvmStatic
    fun j(port: Int): InetSocketAddress = InetSocketAddress("0.0.0.0", port)
}
