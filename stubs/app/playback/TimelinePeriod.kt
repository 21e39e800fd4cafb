/* Stand-in for Media3's Timeline.Period: its window index. */
package app.playback

class TimelinePeriod(@JvmField val windowIndex: Int)
