/* Stand-in for Firebase's FirebaseApp: named apps, "[DEFAULT]" the default one, and whether it allows Facebook sign-in by a generic provider. */
package app.firebase

class FirebaseAppRef(val name: String) {
    var deleted = false
    var allowsFacebookProvider = false

    fun ensureInitialized() {
        check(!deleted) { "FirebaseApp was deleted" }
    }

    companion object {
        private val apps = HashMap<String, FirebaseAppRef>()

        @JvmStatic
        fun fromApp(name: String): FirebaseAppRef = synchronized(apps) { apps.getOrPut(name) { FirebaseAppRef(name) } }

        @JvmStatic
        fun defaultInstance(): FirebaseAppRef = fromApp("[DEFAULT]")
    }
}
