/* Stand-in for an obfuscated helper bag; j(port) is Media3's RtpUtils.getIncomingRtpDataSpec: the local address to bind for a port; d(throwable, type) is the Facebook SDK's InstrumentData.Builder.load: a crash report, b() saves it; b(throwable) is a Pigeon plugin's wrapError: the error reply Dart reads. */
package com.bumptech.glide

import java.net.InetSocketAddress

object c_2 {
    @JvmStatic
    fun j(port: Int): InetSocketAddress = InetSocketAddress("0.0.0.0", port)

    @JvmStatic
    fun b(exception: Throwable): List<Any?> =
        if (exception is channels.PigeonError) listOf(exception.code, exception.message, exception.details)
        else listOf(exception.javaClass.simpleName, exception.toString(),
            "Cause: " + exception.cause + ", Stacktrace: " + android.util.Log.getStackTraceString(exception))

    @JvmField
    val savedReports = ArrayList<Report>()

    @JvmStatic
    fun d(throwable: Throwable?, type: Any): Report = Report(throwable, type)

    class Report(@JvmField val throwable: Throwable?, @JvmField val type: Any) {
        fun b() {
            synchronized(savedReports) { savedReports.add(this) }
        }
    }
}
