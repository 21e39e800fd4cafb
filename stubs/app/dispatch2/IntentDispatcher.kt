/* Stand-in for Firebase Messaging's EnhancedIntentService: handles one intent. */
package app.dispatch2

import android.content.Intent

abstract class IntentDispatcher {
    abstract fun handleIntent(intent: Intent?)
}
