/* The screenshot plugin's Dart-side API: the messenger that ActionRunnable kind 15 sends screenShotCallback on. */
package unnamed

import io.flutter.plugin.common.BinaryMessenger

class ScreenShotCallbackFixHost(@JvmField val messenger: BinaryMessenger)
