/* Stand-in for Flutter's io.flutter.view.FlutterCallbackInformation: the Dart callback's name, class and library path. */
package io.flutter.view

class FlutterCallbackInformation(
    @JvmField val callbackName: String,
    @JvmField val callbackClassName: String,
    @JvmField val callbackLibraryPath: String,
)
