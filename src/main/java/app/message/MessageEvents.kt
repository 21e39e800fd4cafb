/*
 * Events that change a stored message: a reaction added or deleted by a user (ReactionEvent) and
 * new thread info of a parent message (ThreadInfoUpdateEvent); MessageEvent is what a message
 * event callback is told.
 */
package app.message

import app.message2.ThreadInfo

enum class ReactionEventAction { ADD, DELETE }

class ReactionEvent(
    @JvmField val messageId: Long,
    @JvmField val key: String,
    @JvmField val userId: String,
    @JvmField val operation: ReactionEventAction,
    @JvmField val updatedAt: Long,
)

class ThreadInfoUpdateEvent(@JvmField val messageId: Long, @JvmField val threadInfo: ThreadInfo?)

class MessageEvent
