/* Stand-in for Media3's DefaultHlsPlaylistTracker.MediaPlaylistBundle (n1.b_2): z = a load is pending, c = load now, d = load the playlist at a uri. */
package n1

import android.net.Uri

class b_2 {
    @JvmField var z = false
    @JvmField var lastLoad: Uri? = null

    fun c(allowDeltaUpdates: Boolean) {
        z = true
    }

    fun d(uri: Uri) {
        lastLoad = uri
    }
}
