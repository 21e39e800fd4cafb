/*
 * Implements the push host API for one Flutter messenger. It holds the Dart-facing API, a
 * lifecycle helper, the context, an optional listener and the state a background launch needs: the
 * message extras and the shutdown action run when Dart reports ready.
 */
package push.flutter

import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import app.push.bridge.EventReceiver as PushLifecycleHelper
import io.flutter.plugin.common.BinaryMessenger
import pigeon.PushFlutterApi
import pigeon.PushHostApi

class PushPlugin(context: Context, binaryMessenger: BinaryMessenger, listener: MentionType?) : PushHostApi {
    var pendingData: Map<*, *>? = null
    var extras: RemoteMessage? = null
    /**
     * Set only on background launches and invoked once Dart reports it is ready.
     */
    var shutdownAction: ActionRunner? = null
    val listener: Function1<*, *>?
    val flutterApi: PushFlutterApi
    val lifecycleHelper: PushLifecycleHelper
    var context: Context

    companion object {
        val tag: String? = PushPlugin::class.simpleName
    }

    init {
        this.listener = listener
        this.context = context
        flutterApi = PushFlutterApi(binaryMessenger)
        // Runs after flutterApi is assigned, so the helper receives this plugin with its Dart API
        // already set.
        lifecycleHelper = PushLifecycleHelper(this, context)
    }

    /** Dart's background isolate is ready: it gets the launching message, and its reply runs the shutdown action. */
    override fun backgroundFlutterApplicationReady() {
        flutterApi.onBackgroundMessage(com.bumptech.glide.d_2.B(extras!!), MessageCallback(this, 0))
    }
}
