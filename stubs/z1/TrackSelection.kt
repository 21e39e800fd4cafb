/*
 * Stand-ins for Media3's DefaultTrackSelector types: z1.m_2 TrackInfo.Factory (create) and z1.i_2
 * Parameters (e = viewport width, f = viewport height, g = orientation may change) under their shrunk
 * names, and VideoTrackInfo and TextTrackInfo (the built entries).
 */
package z1

import com.google.common.collect.ImmutableList

interface m_2 {
    fun create(rendererIndex: Int, trackGroup: Z0.TrackGroup, formatSupport: IntArray): ImmutableList<*>
}

class i_2(@JvmField val e: Int, @JvmField val f: Int, @JvmField val g: Boolean)

class VideoTrackInfo(
    @JvmField val rendererIndex: Int,
    @JvmField val trackGroup: Z0.TrackGroup,
    @JvmField val trackIndex: Int,
    @JvmField val parameters: i_2,
    @JvmField val formatSupport: Int,
    @JvmField val rendererSupport: Int,
    @JvmField val isWithinViewport: Boolean,
)

class TextTrackInfo(
    @JvmField val rendererIndex: Int,
    @JvmField val trackGroup: Z0.TrackGroup,
    @JvmField val trackIndex: Int,
    @JvmField val parameters: i_2,
    @JvmField val formatSupport: Int,
    @JvmField val language: String?,
)
