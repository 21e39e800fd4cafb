/* Stand-in for the Crashlytics Flutter plugin's collection check (isCrashlyticsCollectionEnabled): the stored setting, on by default. */
package app.crash

import app.firebase.FirebaseAppRef
import app.settings.CollectionSettings

class CrashlyticsBridge {
    companion object {
        @JvmStatic
        fun resolveCollectionEnabled(bridge: CrashlyticsBridge?, app: FirebaseAppRef): Boolean {
            app.ensureInitialized()
            return CollectionSettings.getInstance().enabled ?: true
        }
    }
}
