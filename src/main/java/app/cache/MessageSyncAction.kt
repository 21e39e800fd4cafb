/*
 * How an upserted message changed the pending and failed buffers of MessageCache.
 */
package app.cache

enum class MessageSyncAction {
    NOTHING,
    PENDING_CREATED,
    PENDING_TO_SUCCEEDED,
    PENDING_TO_FAILED,
    FAILED_TO_SUCCEEDED,
    FAILED_TO_PENDING
}
