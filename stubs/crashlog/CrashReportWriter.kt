/* Stand-in for Crashlytics' session report writer and its persistence (the disk worker's non-fatal event save): events kept per session. */
package crashlog

import reportmodel.CrashEvent

class CrashReportWriter(@JvmField val constants: Any?)

class Constants {
    /** Saved events by session id, each with its high-priority flag, in save order. */
    @JvmField
    val saved = LinkedHashMap<String, MutableList<Pair<CrashEvent, Boolean>>>()

    @Synchronized
    fun saveContext(event: CrashEvent, sessionId: String, highPriority: Boolean) {
        saved.getOrPut(sessionId) { ArrayList() }.add(event to highPriority)
    }
}
