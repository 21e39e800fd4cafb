/*
 * Delivers a ChannelSyncTask result on the SDK's thread: a created group channel to its handler,
 * or a failure (kind 20: channel creation, 26: change logs) to the handler or change-log config.
 */
package app.event

import app.channel.ChannelConfig
import app.chat.sync.GroupChannel
import app.exception.ApiException
import chat.bridge.ChatResultHandler

class EventResult private constructor(
    private val kind: Int,
    private val handler: Any,
    private val channel: GroupChannel?,
    private val error: ApiException?
) : Runnable {
    /** A created (or, when created is false, an existing distinct) group channel. */
    constructor(handler: ChatResultHandler, channel: GroupChannel, created: Boolean) : this(0, handler, channel, null)

    constructor(kind: Int, handler: Any, error: ApiException) : this(kind, handler, null, error)

    override fun run() {
        when (kind) {
            26 -> (handler as ChannelConfig).configure(null, null, false, null, error)
            else -> (handler as ChatResultHandler).handleChannelResult(channel, error)
        }
    }
}
