/*
 * A poll attached to a message, as the server sends it and as the message cache stores it (JSON
 * in the poll column).
 */
package app.poll

data class Poll(
    val id: Long,
    val messageId: Long,
    val title: String,
    val data: PollData?,
    val voterCount: Long,
    val options: List<PollData>,
    val createdBy: String,
    val allowUserSuggestion: Boolean,
    val allowMultipleVotes: Boolean,
    val allowAnonymousVotes: Boolean,
    val createdAt: Long,
    val updatedAt: Long,
    val closeAt: Long,
    val status: PollStatus,
    val votedOptionIds: List<Long>
)
