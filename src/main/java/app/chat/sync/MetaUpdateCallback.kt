/*
 * Stores returned metadata on the group channel, using the current time when no timestamp comes
 * back. It then reports to `resultSubject`'s callback: META_UPDATE_FAILED with the exception
 * message, or true.
 */
package app.chat.sync

import app.exception.ApiException
import chat.bridge.ChatResultHandler

class MetaUpdateCallback(
    val resultSubject: ChatResultHandler,
    handler: GroupChannel
) : (Map<String, String>?, Long?, ApiException?) -> Unit {
    val handler: BaseChannel = handler

    override fun invoke(
        metaData: Map<String, String>?,
        timestamp: Long?,
        exception: ApiException?
    ) {
        // Metadata is stored even when an exception is also present.
        if (metaData != null) {
            val timeUpdate = if (timestamp != null) timestamp else System.currentTimeMillis()
            handler.putMetaData(metaData, timeUpdate)
        }

        val callback = resultSubject.callback
        if (exception != null) {
            callback.error("META_UPDATE_FAILED", exception.message, null)
        } else {
            callback.success(true)
        }
    }
}
