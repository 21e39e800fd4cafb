/* Stand-in for Media3's segment index (app.segments.FrameSource), as app.dispatch3.Reaction answers it for a single segment. */
package app.segments

import app.buffers.BufferSource

interface FrameSource {
    fun getStartOffset(localPosition: Long): Long

    fun getRemaining(localPosition: Long, durationUs: Long): Long

    fun resolve(position: Long, max: Long): Long

    fun getDelay(localPosition: Long, durationUs: Long): Long

    fun getMaxValue(localPosition: Long, durationUs: Long): Long

    fun getFlags(): Long

    fun getStep(localPosition: Long, durationUs: Long): Long

    fun getValue(position: Long): Long

    fun getSource(periodIndex: Long): BufferSource

    fun isEnabled(): Boolean
}
