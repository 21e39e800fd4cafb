/* Stand-ins for Media3 HLS types under shrunk names: m1.r_2 (c = its listener), m1.k_2 (D = playlist uri), m1.l_2 (b = tracker holding the playlist bundles by uri in d). */
package m1

import android.net.Uri

class r_2(@JvmField val c: W1.c_2)

class k_2(@JvmField val D: Uri)

class PlaylistTracker {
    @JvmField val d = HashMap<Uri, n1.b_2>()
}

class l_2(@JvmField val b: PlaylistTracker)
