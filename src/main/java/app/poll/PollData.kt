/*
 * A poll's option (and the poll's own data object): its text, voters and counts.
 */
package app.poll

import app.user.ChatUser

data class PollData(
    val pollId: Long,
    val id: Long,
    val text: String,
    val voters: List<ChatUser>,
    val createdBy: String?,
    val createdAt: Long,
    val voteCount: Long,
    val updatedAt: Long,
    val ts: Long
)
