/*
 * One tracked event: page, referrer, search term and the event's maps, stamped with the session's
 * ids and counters by AndroidDataTracker.attachSessionInfo before it is queued.
 */
package event

class TrackingEvent {
    @JvmField var pageName: String? = null
    @JvmField var referrerPage: String? = null
    @JvmField var referrerDomain: String? = null
    @JvmField var sourceProperty: String? = null
    @JvmField var searchTrtm: String? = null
    @JvmField var isAdditiveView: Boolean = false
    @JvmField var event: String? = null
    @JvmField var eventId: String? = null
    @JvmField var pageInfo: Map<String, EventValue>? = null
    @JvmField var clickInfo: Map<String, EventValue>? = null
    @JvmField var impressions: List<Map<String, EventValue>>? = null
    @JvmField var sessionId: String? = null
    @JvmField var previousSessionId: String? = null
    @JvmField var sessionIndex: Int = 0
    @JvmField var eventIndex: Int = 0
}
