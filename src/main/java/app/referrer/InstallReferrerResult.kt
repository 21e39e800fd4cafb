/*
 * Immutable record of install referrer details: store, referrer string, click and install-begin
 * times in seconds, optional server-side times, and a click-through flag.
 */
package app.referrer

data class InstallReferrerResult(
    @JvmField val appStore: String?,
    @JvmField val installBeginTimestampSeconds: Long,
    @JvmField val installReferrer: String?,
    @JvmField val referrerClickTimestampSeconds: Long,
    @JvmField val installBeginTimestampServerSeconds: Long?,
    @JvmField val referrerClickTimestampServerSeconds: Long?,
    @JvmField val isClickThrough: Boolean
)
