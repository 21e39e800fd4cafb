/*
 * Checks that BufferedCollector batches emitted items into chunks sent on a producer channel. Two
 * collectors share the items buffer and the start time. With a one-hour window, 150 items send one
 * chunk of 1 to 100. A second collector with a zero window then flushes the remaining 101 to 150
 * together with 151 as one chunk. When the producer block ends, the channel closes and the buffer
 * is empty.
 */
package app.concurrent

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.Ref
import kotlin.time.Duration
import kotlin.time.Duration.Companion.hours
import kotlinx.coroutines.channels.produce
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChunkFlowsTest {
    @Test
    fun collectorSendsAChunkAtHundredItemsOrOnceTheWindowHasPassed() = runBlocking {
        val items = ArrayList<Any?>()
        val start = Ref.LongRef().apply { element = System.currentTimeMillis() }
        val chunks = produce<List<Any?>> {
            val collector = BufferedCollector(items, DurationSupplier(1.hours), start, this)
            // The raw continuation goes straight to emit, which either returns a value or suspends
            // until the chunk is taken.
            for (i in 1..150) suspendCoroutineUninterceptedOrReturn<Any?> { collector.emit(i, it) }
            val expired = BufferedCollector(items, DurationSupplier(Duration.ZERO), start, this)
            suspendCoroutineUninterceptedOrReturn<Any?> { expired.emit(151, it) }
        }
        assertEquals((1..100).toList(), chunks.receive())
        assertEquals((101..151).toList(), chunks.receive())
        assertTrue(chunks.receiveCatching().isClosed && items.isEmpty())
    }
}
