/* Stand-in for Flutter's FlutterJNI.Factory (jni.JniProvider); FlutterInjector's builder only holds it. */
package jni

class JniProvider
