/* Stand-in for Flutter's FlutterLoader (loader.EngineLoader): whether the engine is initialized, its FlutterJNI and its executor. */
package loader

import io.flutter.embedding.engine.FlutterJNI
import java.util.concurrent.ExecutorService

class EngineLoader {
    @JvmField var initialized = false
    @JvmField var flutterJni: FlutterJNI? = null
    @JvmField var executorService: ExecutorService? = null
}
