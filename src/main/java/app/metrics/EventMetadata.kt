/*
 * Immutable value holding an event's session id, timestamp and custom key map.
 */
package app.metrics

data class EventMetadata(
    @JvmField val sessionId: String,
    @JvmField val timestamp: Long,
    @JvmField val additionalCustomKeys: Map<String, Any>
)
