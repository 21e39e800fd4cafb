/* Stand-in for Media3's MediaSource.MediaPeriodId: a period uid and its window index. */
package app.media

data class MediaPeriodKey(val periodUid: Any?, val windowIndex: Int)
