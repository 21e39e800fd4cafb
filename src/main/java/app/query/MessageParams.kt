/*
 * What a message list request asks for around its timestamp: how many earlier messages, whether
 * the message at the timestamp itself is included, which replies, and the reaction, thread and
 * parent-message details.
 */
package app.query

class MessageParams {
    var prevLimit: Int = 20
    var include: Boolean = false
    var replyType: ReplyType = ReplyType.NONE
    val reactionOptions: ReactionOptions = ReactionOptions()

    enum class ReplyType(val value: String) { NONE("none"), ALL("all"), ONLY_REPLY_TO_CHANNEL("only_reply_to_channel") }

    class ReactionOptions {
        var includeReactions: Boolean = false
        var includeThreadInfo: Boolean = false
        var includeParentMessageInfo: Boolean = false
    }
}
