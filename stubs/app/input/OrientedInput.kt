/*
 * Stand-ins for RecyclerView's LayoutManager as OrientationHelper reads it (Target: size and padding)
 * and the horizontal/vertical OrientationHelper (OrientedInput, orientation 0/1) that
 * ObservableProperty.create makes: child start/end edges and the usable space between the paddings.
 */
package app.input

import android.net.http.SslCertificate
import android.view.View
import app.player.ObservableProperty
import io.flutter.plugin.common.MethodChannel
import java.security.cert.X509Certificate
import kotlin.reflect.KProperty

open class Target {
    @JvmField var width = 0
    @JvmField var height = 0
    @JvmField var paddingLeft = 0
    @JvmField var paddingTop = 0
    @JvmField var paddingRight = 0
    @JvmField var paddingBottom = 0
}

class OrientedInput(target: Target, private val orientation: Int) : ObservableProperty(target) {
    private val target get() = value as Target
    private val horizontal get() = orientation == 0

    /**
     * Takes the plain top or left edge; OrientationHelper takes the decorated edge minus the start
     * margin, so item decorations and margins shift it there.
     */
    override fun startOf(view: View): Int = if (horizontal) view.left else view.top

    /**
     * Likewise the plain edge, where OrientationHelper adds decorations and the end margin.
     */
    override fun endOf(view: View): Int = if (horizontal) view.right else view.bottom

    override fun start(): Int = if (horizontal) target.paddingLeft else target.paddingTop

    override fun end(): Int = if (horizontal) target.width - target.paddingRight else target.height - target.paddingBottom

    override fun total(): Int = end() - start()

    override fun release(): Unit = throw UnsupportedOperationException()
    override fun saveFile(filePath: String, fileName: String, relativePath: String, skipIfExists: Boolean, callback: MethodChannel.Result): Unit = throw UnsupportedOperationException()
    override fun saveFiles(items: List<*>, skipIfExists: Boolean, callback: MethodChannel.Result): Unit = throw UnsupportedOperationException()
    override fun saveImage(data: ByteArray, quality: Int, fileName: String, extension: String, relativePath: String, skipIfExists: Boolean, callback: MethodChannel.Result): Unit =
        throw UnsupportedOperationException()
    override fun seekTo(index: Int, positionMs: Long, repeat: Boolean): Unit = throw UnsupportedOperationException()
    override fun afterChange(property: KProperty<*>, oldValue: Int?, newValue: Int?): Unit = throw UnsupportedOperationException()
    override fun toX509(certificate: SslCertificate): X509Certificate = throw UnsupportedOperationException()
}
