/*
 * Stand-in for the push plugin's (uk.orth.push) FlutterPlugin class as the shrunk build names it
 * (push.flutter.MetaArray): attached to an engine it makes the PushPlugin for that engine's messenger
 * and sets up its host API; a notification tap reaching the activity as a new intent goes to Dart
 * through MessageCallback kind 1.
 */
package push.flutter

import android.content.Intent
import com.google.firebase.messaging.RemoteMessage
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.PluginRegistry
import pigeon.PushHostApi

class MetaArray : FlutterPlugin, PluginRegistry.NewIntentListener {
    @JvmField
    var plugin: PushPlugin? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        val pushPlugin = PushPlugin(binding.applicationContext, binding.binaryMessenger, null)
        plugin = pushPlugin
        PushHostApi.setUp(binding.binaryMessenger, pushPlugin)
        synchronized(attached) { attached.add(this) }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        PushHostApi.setUp(binding.binaryMessenger, null)
        plugin = null
        synchronized(attached) { attached.remove(this) }
    }

    /** A tapped push notification opens the activity with the message's extras (google.message_id among them). */
    override fun onNewIntent(intent: Intent): Boolean {
        val extras = intent.extras
        if (extras == null || !extras.containsKey("google.message_id")) return false
        MessageCallback(this, 1).invoke(RemoteMessage(extras))
        return true
    }

    companion object {
        /** The plugins attached in this process: a push that arrives while one is attached goes to its Dart side. */
        @JvmField
        val attached = ArrayList<MetaArray>()
    }
}
