/* The codec of the screenshot plugin's Pigeon channels: its messages carry only standard values. */
package unnamed

import io.flutter.plugin.common.StandardMessageCodec

object ScreenShotCodecHolder {
    @JvmField val codec: Lazy<StandardMessageCodec> = lazy { StandardMessageCodec.INSTANCE }
}
