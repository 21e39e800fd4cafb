/* The tracker's session: ids, counters and the session's search term, kept in preferences. */
package internal

class SessionState {
    @JvmField var sessionId: String? = null
    @JvmField var previousSessionId: String? = null
    @JvmField var firstEventId: String? = null
    @JvmField var sessionSearchTrtm: String? = null
    @JvmField var sessionIndex: Int = 0
    @JvmField var eventIndex: Int = 0
}
