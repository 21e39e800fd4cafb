/* Stand-ins for Media3's subtitle extraction types: cues with their timing (CuesWithTiming), an encoded sample, and the track writer that keeps every sample and writes those at or after the seek time. */
package app.media.subtitle

class TimedCues(@JvmField val cues: List<Any?>, @JvmField val startTimeUs: Long, @JvmField val durationUs: Long)

class EncodedSample(@JvmField val timeUs: Long, @JvmField val data: ByteArray)

class SubtitleTrackWriter(@JvmField var seekTimeUs: Long) {
    @JvmField val samples: MutableList<EncodedSample> = ArrayList()
    @JvmField val written: MutableList<EncodedSample> = ArrayList()

    fun write(sample: EncodedSample) {
        written.add(sample)
    }
}
