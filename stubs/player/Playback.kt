/* Stand-in for Media3's Player.Listener.onPositionDiscontinuity (player.PlaybackListener) and Player.PositionInfo (PlaybackPosition). */
package player

interface PlaybackListener {
    fun onPositionChanged(reason: Int, oldPosition: PlaybackPosition, newPosition: PlaybackPosition)
}

class PlaybackPosition(@JvmField val positionMs: Long)
