/*
 * The kind of a received command as the channel lookup tells them apart: replies about a channel
 * or a message (whose body may name the channel type) and channel events (SYEV). A socket command
 * is a message reply ("MESG", "FILE"), an event ("SYEV") or OTHER.
 */
package app.command

enum class CommandType {
    FetchManyResponse, FetchResponse, RegisterGroupChannelResponse, InviteResponse,
    AcceptInvitationResponse, AcceptInvitationEvent, DeclineInvitationResponse, LeaveGroupResponse,
    MessageResponse, PlugreadResponse, UnreadItemCountFetchResponse, SYEV, OTHER;

    companion object {
        @JvmStatic
        fun of(command: String): CommandType = when (command) {
            "MESG", "FILE" -> MessageResponse
            "SYEV" -> SYEV
            else -> OTHER
        }
    }
}
