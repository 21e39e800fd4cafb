/*
 * Stand-in for Firebase Sessions' RemoteSettingsFetcher, under the name the code gives it: it holds
 * the HTTPS address of the session settings.
 */
package app.session

import java.net.URL

internal class SettingsFetcher(private val url: URL) {
    companion object {
        @JvmStatic
        fun settingsUrl(fetcher: SettingsFetcher): URL = fetcher.url
    }
}
