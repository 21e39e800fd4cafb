/* Stand-in for camera_android_camerax's Pigeon codec: the standard codec. */
package app.pigeon.codec

import io.flutter.plugin.common.StandardMessageCodec

class PigeonCodec(val kind: Int) : StandardMessageCodec()
