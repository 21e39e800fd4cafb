/*
 * Stand-ins for Media3 track selection's per-track infos: text/image (RankedEntry), audio
 * (ComparableRecord), other (Rule) and video (Candidate), and the value ordering the video
 * quality comparison uses (Defaults).
 */
package selection

import com.google.common.collect.Ordering

class RankedEntry(@JvmField val rank: Int)

class ComparableRecord(@JvmField val score: Int) : Comparable<ComparableRecord> {
    override fun compareTo(other: ComparableRecord): Int = score.compareTo(other.score)

    fun compareWith(other: ComparableRecord): Int = compareTo(other)
}

class Rule(@JvmField val score: Int) {
    fun compareWith(other: Rule): Int = score.compareTo(other.score)
}

class Candidate(
    @JvmField val fixed: Boolean,
    @JvmField val ready: Boolean,
    @JvmField val weight: Int,
    @JvmField val position: Int
) {
    companion object {
        /** The non-quality preference: a fixed candidate, then a ready one, ranks higher. */
        @JvmStatic
        fun compareCandidates(first: Candidate, second: Candidate): Int =
            compareValuesBy(first, second, { it.fixed }, { it.ready })
    }
}

object Defaults {
    @JvmField
    val defaultOrder: Ordering<Any?> = Ordering.from { a: Any?, b: Any? ->
        @Suppress("UNCHECKED_CAST")
        compareValues(a as Comparable<Any>?, b as Comparable<Any>?)
    }
}
