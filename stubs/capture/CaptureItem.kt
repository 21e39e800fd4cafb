/* Stand-in for a Facebook SDK instrumentation report, sorted by its optional timestamp. */
package capture

class CaptureItem(@JvmField val timestamp: Long?)
