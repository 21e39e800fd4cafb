/* Stand-in for the Facebook SDK's fetched app settings (FetchedAppSettings) and its default. */
package app.push.bridge

class RemoteConfig(@JvmField val fromServer: Boolean) {
    class Factory {
        fun createDefault(): RemoteConfig = RemoteConfig(false)
    }

    companion object {
        @JvmField
        val factory = Factory()
    }
}
