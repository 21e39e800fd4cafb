/*
 * Pairs an incoming message with its replaced buffered copy and sync action.
 */
package app.cache

import app.message2.BaseMessage2

data class MessageUpsertResult(
    val deletedMessage: BaseMessage2?,
    val upsertedMessage: BaseMessage2,
    val type: MessageSyncAction
)
