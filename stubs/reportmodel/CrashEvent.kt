/* Stand-in for Crashlytics' report event model: one non-fatal event of a session report. */
package reportmodel

class CrashEvent(@JvmField val type: String, @JvmField val timestamp: Long)
