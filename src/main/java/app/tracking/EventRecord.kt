/*
 * One row of the tracker's Tracking table: an event's JSON content waiting for upload. timestamp
 * is the editTime column; an id of 0 lets the table assign one.
 */
package app.tracking

class EventRecord(@JvmField var eventContent: String?) {
    @JvmField
    var id: Long = 0

    @JvmField
    var eventId: String? = null

    @JvmField
    var timestamp: Long = 0

    @JvmField
    var trackingErrorCode: String? = null
}
