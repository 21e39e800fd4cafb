/*
 * The screenshot plugin's watch: initialize watches the screenshot folders and hands each new file's
 * path to MessageCallback kind 6, which posts (on handler) ActionRunnable kind 15 for a path that
 * differs from currentValue, the last one told to Dart. dispose stops the watch.
 */
package B

import android.os.Environment
import android.os.FileObserver
import android.os.Handler
import android.os.Looper
import io.flutter.embedding.engine.plugins.FlutterPlugin
import java.io.File
import push.flutter.MessageCallback
import unnamed.ScreenShotCallbackFixHost

class ScreenshotWatch(@JvmField val binding: FlutterPlugin.FlutterPluginBinding, @JvmField val callbackApi: ScreenShotCallbackFixHost) {
    @JvmField var handler: Handler? = null
    @JvmField var currentValue: String? = null
    private val observers = ArrayList<FileObserver>()

    fun initialize() {
        dispose()
        handler = Handler(Looper.getMainLooper())
        for (root in arrayOf(Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM)) {
            val folder = File(Environment.getExternalStoragePublicDirectory(root), "Screenshots")
            val observer = object : FileObserver(folder.path, CREATE or MOVED_TO) {
                override fun onEvent(event: Int, path: String?) {
                    if (path != null) MessageCallback(this@ScreenshotWatch, 6).invoke(File(folder, path).path)
                }
            }
            observer.startWatching()
            observers.add(observer)
        }
    }

    fun dispose() {
        for (observer in observers) observer.stopWatching()
        observers.clear()
        handler = null
    }
}
