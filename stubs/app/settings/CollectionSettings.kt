/* Stand-in for Crashlytics' data collection setting (FirebaseCrashlytics.setCrashlyticsCollectionEnabled). */
package app.settings

class CollectionSettings private constructor() {
    @Volatile
    private var stored: Boolean? = null

    val enabled: Boolean? get() = stored

    fun setEnabled(value: Boolean) {
        // Kept in memory only; Crashlytics persists it.
        stored = value
    }

    companion object {
        private val instance = CollectionSettings()

        @JvmStatic
        fun getInstance(): CollectionSettings = instance
    }
}
