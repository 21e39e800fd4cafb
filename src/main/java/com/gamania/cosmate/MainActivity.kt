/*
 * The app's start: a Flutter activity whose engine gets every plugin that the build holds, as the
 * generated plugin registrant of a Flutter app adds them.
 */
package com.gamania.cosmate

import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import overscroll.pop.OverscrollPopPlugin

class MainActivity : FlutterActivity() {
    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        flutterEngine.plugins.add(OverscrollPopPlugin())
    }
}
