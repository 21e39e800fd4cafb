/* Stand-in for Media3's list builder of cues with timing (an ImmutableList.Builder). */
package app.media.collect

import app.media.subtitle.TimedCues

class CueListBuilder {
    @JvmField val items: MutableList<TimedCues> = ArrayList()

    fun add(cues: TimedCues): CueListBuilder = apply { items.add(cues) }
}
