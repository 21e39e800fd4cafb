/* Stand-in for Flutter's FlutterJNI.Factory (jni.JniProvider): makes FlutterJNI instances. */
package jni

import io.flutter.embedding.engine.FlutterJNI

class JniProvider {
    fun provideFlutterJNI(): FlutterJNI = FlutterJNI()
}
