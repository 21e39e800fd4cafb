/* Stand-in for Flutter's embedding (io.flutter.embedding.engine.FlutterJNI): the engine's native bridge, which the sandbox has no library for. */
package io.flutter.embedding.engine

class FlutterJNI
