/*
 * Packs many unrelated orderings into one Comparator<Any>. The kind given at construction picks
 * which private routine compare runs and which type both arguments are cast to. Each routine
 * depends only on its two arguments, except sort_9, which reads and records CrashShield state for
 * ExcludedType. The list routine for kind 21 builds nested SortComparator instances of kinds 23
 * and 24 to pick each list's largest Candidate, so those two kinds must keep taking Candidate
 * values.
 */
package sorting

import android.util.Size
import app.dispatch.NamedValue
import app.net.MediaItem
import com.google.common.collect.ComparisonChain as CompareBuilder
import com.google.common.collect.Ordering as SortOrder
import capture.CaptureItem
import chat.bridge.NumberUtil
import constants.Constants
import crash.shield.CrashShield
import entries.SizedEntry
import entries.TimedEntry
import items.ItemInfo
import keys.Keyed
import keys.SortKeyed
import priority.PriorityName
import ranking.RankedItem
import selection.Candidate
import selection.ComparableRecord
import selection.Defaults
import selection.RankedEntry
import selection.Rule
import shielded.ExcludedType
import timestamps.TimestampItem
import java.io.File
import java.util.Collections

class SortComparator(val kind: Int) : Comparator<Any> {

    /**
     * Sorts ascending by order using a plain difference; only the sign matters, so orders 3 and 7
     * give -4.
     */
    private fun sort_0(first: ScoredItem, second: ScoredItem): Int = first.order - second.order

    private fun sort_1(first: ScoredItem, second: ScoredItem): Int = first.score.compareTo(second.score)

    private fun sort_2(first: NamedValue, second: NamedValue): Int = first.name.compareTo(second.name)

    /**
     * The arguments are swapped, so higher ranks come first.
     */
    private fun sort_3(first: RankedItem, second: RankedItem): Int = second.rank.compareTo(first.rank)

    /**
     * Sorts by priority ascending; the name decides only when priorities tie, so equal priorities
     * with names "a" and "b" give a negative result.
     */
    private fun sort_4(first: PriorityName, second: PriorityName): Int = first.priority.compareTo(second.priority).takeIf { it != 0 } ?: first.name.compareTo(second.name)

    private fun sort_5(first: SizedEntry, second: SizedEntry): Int = first.info.size.compareTo(second.info.size)

    private fun sort_6(first: TimedEntry, second: TimedEntry): Int = first.time.compareTo(second.time)

    /**
     * The swapped arguments put the most recently modified file first; lastModified returns 0 for
     * a missing file, so such files go last.
     */
    private fun sort_7(file: File, file2: File): Int = file2.lastModified().compareTo(file.lastModified())

    private fun sort_8(first: Keyed, second: Keyed): Int {
        // Both arguments must also be SortKeyed, or the cast throws ClassCastException.
        return (first as SortKeyed).key.compareTo((second as SortKeyed).key)
    }

    // Yields 0 while the shielded type is marked as crashed or when the comparison throws.
    private fun sort_9(first: CaptureItem, second: CaptureItem): Int {
        var result = 0
        if (!CrashShield.isCrashed(ExcludedType::class.java)) {
            try {
                // Sorts descending by timestamp: a later second timestamp gives 1, an earlier one
                // gives -1 and an equal one gives 0. A present first timestamp against a missing
                // second gives 1, and a missing first timestamp falls through to -1 whatever the
                // second holds.
                val timestamp = first.timestamp
                if (timestamp != null) {
                    val timestamp2 = second.timestamp ?: return 1
                    if (timestamp2 >= timestamp) {
                        return if (timestamp2 == timestamp) 0 else 1
                    }
                }
                result = -1
            } catch (e: Throwable) {
                // When this catch runs, result keeps its initial 0.
                CrashShield.recordCrash(e, ExcludedType::class.java)
            }
        }
        return result
    }

    private fun sort_10(first: CaptureItem, second: CaptureItem): Int {
        // Gives the same ordering as sort_9 without the crash guard, so timestamps 5 and 9 give 1,
        // and 9 and 5 give -1.
        val timestamp = first.timestamp
        if (timestamp != null) {
            val timestamp2 = second.timestamp
            if (timestamp2 != null) {
                if (timestamp2 < timestamp) return -1
                if (timestamp2 == timestamp) return 0
            }
            return 1
        }
        return -1
    }

    private fun sort_11(first: TimestampItem, second: TimestampItem): Int {
        // Also descending, but an equal or later second timestamp returns compareTo's own result,
        // 0 or positive, rather than a fixed 1; a null first timestamp gives -1.
        val timestamp = first.timestamp
        if (timestamp != null) {
            val longValue = timestamp
            val timestamp2 = second.timestamp ?: return 1
            return if (timestamp2.compareTo(longValue) >= 0) {
                timestamp2.compareTo(longValue)
            } else {
                -1
            }
        }
        return -1
    }

    private fun sort_12(first: MediaItem, second: MediaItem): Int = NumberUtil.compare(first.details.order, second.details.order)

    private fun sort_13(size: Size, size2: Size): Int {
        // Multiplying as Long keeps areas beyond Int range exact, such as 65536 x 65536. Signum
        // then reduces the difference to -1, 0 or 1, so 1920x1080 against 1280x720 gives 1.
        val area1 = size.width.toLong() * size.height.toLong()
        val area2 = size2.width.toLong() * size2.height.toLong()
        return java.lang.Long.signum(area1 - area2)
    }

    private fun sort_14(file: File, file2: File): Int = file2.name.compareTo(file.name)

    private fun sort_15(file: File, file2: File): Int {
        // Both names must be at least Constants.prefixLength characters long, or substring throws
        // StringIndexOutOfBoundsException. Only that prefix is compared, so files sharing it tie.
        val prefix = file.name.substring(0, Constants.prefixLength)
        val prefix2 = file2.name.substring(0, Constants.prefixLength)
        return prefix.compareTo(prefix2)
    }

    private fun sort_16(bytes: ByteArray, bytes2: ByteArray): Int {
        // Shorter arrays sort first. Arrays of equal length are compared at the first differing
        // byte as signed values, so -1 sorts before 0, and [1, 2] against [1, 3] gives -1.
        if (bytes.size == bytes2.size) {
            for (i in bytes.indices) {
                if (bytes[i] != bytes2[i]) {
                    return bytes[i] - bytes2[i]
                }
            }
            return 0
        }
        return bytes.size - bytes2.size
    }

    /**
     * Sorts descending by index, so 2 against 5 gives 3.
     */
    private fun sort_17(first: ItemInfo, second: ItemInfo): Int = second.index - first.index

    // -1 sorts before every other value.
    private fun sort_18(num: Int, num2: Int): Int = when {
        // Two -1 values tie; any other pair gives a plain difference, so 3 against 7 gives -4.
        num == -1 -> if (num2 == -1) 0 else -1
        num2 == -1 -> 1
        else -> num - num2
    }

    private fun sort_19(list: List<RankedEntry>, list2: List<RankedEntry>): Int {
        // Only each list's first entry counts; an empty list throws IndexOutOfBoundsException.
        return list[0].rank.compareTo(list2[0].rank)
    }

    private fun sort_20(list: List<ComparableRecord>, list2: List<ComparableRecord>): Int {
        // Collections.max uses natural ordering and throws NoSuchElementException on an empty
        // list; the two maxima are then compared with compareWith.
        val max = Collections.max<ComparableRecord>(list)
        val max2 = Collections.max<ComparableRecord>(list2)
        return max.compareWith(max2)
    }

    private fun sort_21(list: List<Candidate>, list2: List<Candidate>): Int {
        // Kind 23 finds each list's maximum under Candidate.compareCandidates.
        val maxCandidate = Collections.max<Candidate>(list, SortComparator(23))
        val maxCandidate2 = Collections.max<Candidate>(list2, SortComparator(23))
        val compareCandidates = Candidate.compareCandidates(maxCandidate, maxCandidate2)
        // Kind 24 has no case of its own in compare, so these maxima are chosen by sortDefault.
        val maxCand = Collections.max<Candidate>(list, SortComparator(24))
        val maxCand2 = Collections.max<Candidate>(list2, SortComparator(24))
        // The chain receives, in order, the comparison of the kind 23 maxima, the two list sizes,
        // and the kind 24 maxima with their comparator; result gives the final value.
        return CompareBuilder.start().compare(compareCandidates, 0)
            .compare(list.size, list2.size)
            .compare(maxCand, maxCand2, SortComparator(24))
            .result()
    }

    /**
     * Only the first Rule in each list is compared, so both lists must be non-empty.
     */
    private fun sort_22(list: List<Rule>, list2: List<Rule>): Int = list[0].compareWith(list2[0])

    private fun sort_23(first: Candidate, second: Candidate): Int {
        return Candidate.compareCandidates(first, second)
    }

    private fun sortDefault(first: Candidate, second: Candidate): Int {
        // The sort direction comes from the first argument alone: Defaults.defaultOrder when it is
        // fixed and ready, and its alternate otherwise. Weight is passed to the builder first,
        // then position.
        val fixed = first.fixed
        val position = first.position
        val fixedAndReady = fixed && first.ready
        val defaultOrder: SortOrder<Any?> = if (fixedAndReady)
            Defaults.defaultOrder
        else
            Defaults.defaultOrder.reverse()

        val weight = first.weight

        return CompareBuilder.start()
            .compare(weight, second.weight, defaultOrder)
            .compare(position, second.position, defaultOrder)
            .result()
    }

    /**
     * Each branch casts both arguments to its kind's type, so a mismatched pair throws
     * ClassCastException; kinds outside 0 to 23, including 24, reach sortDefault.
     */
    override fun compare(first: Any, second: Any): Int = when (kind) {
        0 -> sort_0(first as ScoredItem, second as ScoredItem)
        1 -> sort_1(first as ScoredItem, second as ScoredItem)
        2 -> sort_2(first as NamedValue, second as NamedValue)
        3 -> sort_3(first as RankedItem, second as RankedItem)
        4 -> sort_4(first as PriorityName, second as PriorityName)
        5 -> sort_5(first as SizedEntry, second as SizedEntry)
        6 -> sort_6(first as TimedEntry, second as TimedEntry)
        7 -> sort_7(first as File, second as File)
        8 -> sort_8(first as Keyed, second as Keyed)
        9 -> sort_9(first as CaptureItem, second as CaptureItem)
        10 -> sort_10(first as CaptureItem, second as CaptureItem)
        11 -> sort_11(first as TimestampItem, second as TimestampItem)
        12 -> sort_12(first as MediaItem, second as MediaItem)
        13 -> sort_13(first as Size, second as Size)
        14 -> sort_14(first as File, second as File)
        15 -> sort_15(first as File, second as File)
        16 -> sort_16(first as ByteArray, second as ByteArray)
        17 -> sort_17(first as ItemInfo, second as ItemInfo)
        18 -> sort_18(first as Int, second as Int)
        19 -> sort_19(first as List<RankedEntry>, second as List<RankedEntry>)
        20 -> sort_20(first as List<ComparableRecord>, second as List<ComparableRecord>)
        21 -> sort_21(first as List<Candidate>, second as List<Candidate>)
        22 -> sort_22(first as List<Rule>, second as List<Rule>)
        23 -> sort_23(first as Candidate, second as Candidate)
        else -> sortDefault(first as Candidate, second as Candidate)
    }
}
