/* Told the tracker's track id once it is known (the tracker's config and sync listeners). */
package app.activityresult

interface TrackIdListener {
    fun onTrackId(trackId: String)
}
