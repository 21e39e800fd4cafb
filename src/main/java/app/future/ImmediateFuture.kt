/*
 * Wraps a value in a Future whose behaviour depends on type. For type 0, the value is treated as a
 * CancelHandle, the future never reports done or cancelled, and both get overloads return null at
 * once. For any other type, the future is already done and get returns the value without blocking.
 */
package app.future

import cancellation.CancelHandle
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

@Suppress("ImplicitNullableNothingType", "LiftReturnOrAssignment")
class ImmediateFuture<T : Any?>(
    val value: T,
    val type: Int
) : Future<T> {
    /**
     * For type 0, the handle is cancelled, but false is still returned, so the result never shows
     * that anything was cancelled.
     */
    override fun cancel(mayInterruptIfRunning: Boolean): Boolean {
        when (type) {
            0 -> {
                (value as CancelHandle).cancel()
                return false
            }
            else -> {
                return false
            }
        }
    }

    override fun isCancelled(): Boolean {
        when (type) {
            0 -> {
                return false
            }
            else -> {
                return false
            }
        }
    }

    override fun isDone(): Boolean {
        when (type) {
            0 -> {
                return false
            }
            else -> {
                return true
            }
        }
    }

    override fun get(): T? {
        when (type) {
            0 -> {
                return null
            }
            else -> {
                return value
            }
        }
    }

    override fun get(
        timeout: Long,
        unit: TimeUnit
    ): T? {
        // The timeout and unit are never read, because neither branch waits.
        when (type) {
            0 -> {
                return null
            }
            else -> {
                return value
            }
        }

    }
}
