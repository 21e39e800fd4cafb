/*
 * The call forms under which TaskRunnable's channel events read users, members, group channels
 * and messages (userId(), getMembers(), messageText()...), each the property of the same name.
 */
package app.dispatch

import app.chat.sync.GroupChannel
import app.message2.BaseMessage2
import app.user.ChannelMember
import app.user.ChatUser
import app.user.Sender

fun ChatUser.userId(): String = userId

fun ChatUser.nickname(): String = nickname

fun ChatUser.profileUrl(): String = profileUrl

fun ChannelMember.isBlockedByMe(): Boolean = isBlockedByMe

fun ChannelMember.isBlockingMe(): Boolean = isBlockingMe

fun GroupChannel.getMembers(): List<ChannelMember> = members

fun BaseMessage2.messageText(): String = message

fun BaseMessage2.getSender(): Sender? = sender
