/* Stand-in for Firebase Messaging's getToken runnable (kind 0): completes the source with the blocking token, or its failure. */
package app.dispatch2

import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.messaging.FirebaseMessaging

class TokenRunnable(val messaging: FirebaseMessaging, val source: TaskCompletionSource<Any?>, val kind: Int) : Runnable {
    override fun run() {
        try {
            source.setResult(messaging.blockingGetToken())
        } catch (e: Exception) {
            source.setException(e)
        }
    }
}
