/*
 * Exposes one shared instance, a, of a function that builds a SemaphoreSegment from an id and its
 * predecessor, passing 0 as the third argument.
 */
package ea

import kotlinx.coroutines.sync.SemaphoreSegment

// Creates the segment that follows the given one in a semaphore's queue
class f_2 : (Long, SemaphoreSegment) -> SemaphoreSegment {
    override fun invoke(id: Long, p: SemaphoreSegment): SemaphoreSegment {
        return SemaphoreSegment(id, p, 0)
    }

    companion object {
        @JvmField
        val a = f_2()
    }
}
