/*
 * Runs one no-argument action picked by kind, with target cast to the type that action needs:
 * ending background message handling, making a random UUID string, building a share-provider
 * authority or registering a lifecycle observer.
 */
package push.flutter

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.O_2
import androidx.lifecycle.Z_2
import common.PrefHelper
import host.LifecycleHost
import host.LifecycleHostObserver
import java.util.UUID

class ActionRunner(val target: Any, val kind: Int) : Function0<Any?> {
    override fun invoke(): Any? =
        when (kind) {
            // Destroys the engine first, then finishes the receiver's pending result and clears
            // it, so a later call does not finish it again.
            0 -> {
                val handler: BackgroundMessageHandler = target as BackgroundMessageHandler
                Log.i(BackgroundMessageHandler.logTag,
                    "Manually launched Flutter application has finished processing message. Destroying FlutterEngine and finishing asynchronous Broadcast Receiver")
                handler.engine.destroy()
                val receiver = handler.receiver
                receiver.a?.finish()
                receiver.a = null
                Unit
            }
            1 -> UUID.randomUUID().toString()
            2 -> O_2.e(target as Z_2)
            // Uses the activity's package name when an activity is set and falls back to the
            // context's, giving for example "com.example.flutter.share_provider".
            3 -> {
                val share: PrefHelper = target as PrefHelper
                val activity = share.activity as Activity?
                "${(activity ?: share.context as Context).packageName}.flutter.share_provider"
            }
            else -> {
                // Registers a new observer bound to this lifecycle owner.
                val owner: LifecycleOwner = target as LifecycleHost
                owner.lifecycle.a(LifecycleHostObserver(owner, 0))
                Unit
            }
        }
}
