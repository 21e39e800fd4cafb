/*
 * Adapts a Duration to a () -> Long function, dropping any sub-millisecond part.
 */
package app.concurrent

import kotlin.time.Duration

/**
 * Supplies the wrapped duration in whole milliseconds.
 */
class DurationSupplier(val value: Duration) : () -> Long {
    override fun invoke(): Long {
        return value.inWholeMilliseconds
    }
}
