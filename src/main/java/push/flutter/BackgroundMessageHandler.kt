/*
 * Handles a push message received in the background by starting a headless Flutter engine. It
 * hands the message and a shutdown action to a plugin, registers that plugin as the host API, then
 * runs the default Dart entrypoint, which later triggers the shutdown.
 */
package push.flutter

import android.content.Context
import android.content.Intent
import com.google.firebase.messaging.RemoteMessage
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.dart.DartExecutor
import pigeon.PushHostApi
import uk.orth.push.FirebaseMessagingReceiver

class BackgroundMessageHandler(context: Context, val receiver: FirebaseMessagingReceiver, intent: Intent) {
    val engine: FlutterEngine

    companion object {
        val logTag: String? = BackgroundMessageHandler::class.simpleName
    }

    init {
        // Throws if the intent carries no extras.
        val extras = intent.extras!!
        val message = RemoteMessage(extras)
        engine = FlutterEngine(context, null)
        val dartExecutor = engine.dartExecutor
        val plugin = PushPlugin(context, dartExecutor.binaryMessenger, null)
        // Kind 0 destroys this engine and finishes the receiver's pending result.
        val shutdownAction = ActionRunner(this, 0)
        plugin.extras = message
        plugin.shutdownAction = shutdownAction
        // The message and shutdown action are set before registration and the entrypoint start, so
        // Dart calls made right away see them.
        PushHostApi.setUp(dartExecutor.binaryMessenger, plugin)
        dartExecutor.executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault(), null)
    }
}
