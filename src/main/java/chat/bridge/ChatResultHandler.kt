/*
 * Turns asynchronous results from a chat service and from Google Play services tasks into calls on
 * a ResponseReporter. Each call is either success with a plain value, a map or a list of maps, or
 * error with a code, a message and a detail value. One handler serves one request, and the integer
 * kind fixed at construction picks which branch of each listener method runs. That lets one class
 * report a push-token task, a single channel, channel or user lists, or a page of messages. Kinds
 * 5 and 6 start a further ChatTask that reports to the same reporter through a ResultDispatcher.
 */
package chat.bridge

import app.chat.ResultDispatcher
import app.chat.sync.GroupChannel
import app.connection.getCurrentUser
import app.exception.ApiException
import app.listener.ChannelResultListener
import app.listener.ListResultListener
import app.listener.MessageResultListener
import app.message2.BaseMessage
import app.message2.FileMessage
import app.message2.MessageBody
import app.messaging.MessagingHandler
import app.push.PushStatus
import app.task.TaskRunner
import app.user.ChatUser
import chat.request.ChatTask
import chat.sdk.ThreadPool
import com.gamania.cosmate.MainActivity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import io.flutter.plugin.common.MethodChannel.Result as ResponseReporter
import java.time.Instant
import java.time.ZoneId

/**
 * Every listener method reads kind to choose its output shape, and a kind a method does not test
 * falls into that method's last else branch. For example, handleQueryResult with kind 2 reports
 * messages and uses the LOAD_ERROR code. The same reporter receives every outcome, so each
 * callback should end in exactly one success or error for the caller to settle.
 */
class ChatResultHandler(
    @JvmField val callback: ResponseReporter,
    @JvmField val kind: Int
) : OnCompleteListener<Any?>,
    ListResultListener,
    ChannelResultListener,
    MessageResultListener {

    /**
     * Fixes kind to TOKEN_SUCCESS (2), so onComplete takes the messaging branch rather than the
     * crashlytics one. Nothing from the handler argument is kept.
     */
    constructor(handler: MessagingHandler, callback: ResponseReporter) : this(callback, TOKEN_SUCCESS)

    /**
     * With kind 1, a failure is reported under code firebase_crashlytics with null details. Any
     * other kind, including the 2 set by the secondary constructor, reports under
     * firebase_messaging and adds a details map.
     */
    override fun onComplete(task: Task<Any?>) {
        val isSuccessful = task.isSuccessful
        val callback = this@ChatResultHandler.callback
        if (kind == CRASHLYTICS_SUCCESS) {
            if (isSuccessful) {
                // task.result is read only after isSuccessful is checked, because reading the
                // result of a failed Play services Task throws instead of returning the exception.
                callback.success(task.result)
            } else {
                val exception = task.exception
                callback.error(
                    "firebase_crashlytics",
                    exception?.message ?: "An unknown error occurred",
                    null,
                )
            }
        } else {
            if (isSuccessful) {
                val result = task.result
                callback.success(result)
            } else {
                val exception = task.exception
                val message = exception?.message
                // The detail map always carries code "unknown". Its message falls back to fixed
                // text when the task has no exception, although the top-level message passed to
                // error stays null in that case.
                val map = HashMap<String, String?>()
                map.put("code", "unknown")
                if (exception != null) {
                    map.put("message", exception.message)
                } else {
                    map.put("message", "An unknown error has occurred.")
                }
                callback.error(
                    "firebase_messaging",
                    message,
                    map,
                )
            }
        }
    }

    /**
     * A non-null error wins and is reported as TOKEN_ERROR with its message. Otherwise the
     * reporter gets the string "registered: " followed by the status's string form.
     */
    fun onRegistered(status: PushStatus, error: ApiException?) {
        val debugLog = MainActivity.state
        if (error != null) {
            callback.error("TOKEN_ERROR", error.message, null)
        } else {
            callback.success("registered: $status")
        }
    }

    /**
     * Forwards the count unchanged as the success value.
     */
    fun reportCount(i: Int) {
        callback.success(i)
    }

    /**
     * Kind 4 reports one channel as a map that includes custom_type. Kinds 5 and 6 start a
     * follow-up ChatTask. Every other kind builds the same map without custom_type, and it reports
     * CHANNEL_ERROR when either the error is present or the channel is missing.
     */
    override fun handleChannelResult(channel: GroupChannel?, error: ApiException?) {
        val cb = this@ChatResultHandler.callback
        val debugLog = MainActivity.state
        if (kind == 4) {
            if (error != null) {
                // The numeric error code is turned into a string for the reporter's code slot, and
                // the whole error's string form goes in the detail slot.
                val code = error.code.toString()
                val text = error.message
                cb.error(code, text.toString(), error.toString())
            }
            // The channel check does not depend on the error check above. A call that carries both
            // an error and a channel therefore reaches both error and success.
            if (channel != null) {
                val me = getCurrentUser()
                val userId = me?.userId
                val members = channel.members
                // First member that is neither the current user nor the admin
                val first =
                    members.firstOrNull { it.userId != userId && it.userId != "admin" }
                // When no member other than the current user or admin exists, the id, nickname and
                // profile become empty strings, and the two block flags further down become null.
                val memberId = first?.userId ?: ""
                val nickname = first?.nickname ?: ""
                val profile = first?.profile ?: ""
                // Epoch milliseconds are converted to a local date-time in the device's zone and
                // printed without an offset. For example, createdAt 0 in a UTC zone gives
                // "1970-01-01T00:00", since zero seconds are omitted. With no last message the
                // value is an empty string.
                val createdAt = channel.lastMessage?.createdAt?.let {
                    Instant.ofEpochMilli(it).atZone(ZoneId.systemDefault()).toLocalDateTime()
                        .toString()
                } ?: ""
                val customType = channel.lastMessage?.customType
                val unreadMessageCount = channel.unreadMessageCount
                val sender = channel.lastMessage?.sender
                // "enable" is always true. last_message falls back to an empty string, while
                // last_message_type and last_message_sender_id stay null when there is no last
                // message.
                cb.success(
                    mapOf(
                        "channel_url" to channel.url,
                        "user_id" to memberId,
                        "username" to nickname,
                        "image_url" to profile,
                        "is_block_by_me" to first?.isBlockedByMe,
                        "is_blocking_me" to first?.isBlockingMe,
                        "last_message_at" to createdAt,
                        "last_message" to (channel.lastMessage?.message ?: ""),
                        "last_message_type" to customType,
                        "last_message_sender_id" to sender?.userId,
                        "unread_count" to unreadMessageCount,
                        "is_distinct" to channel.isDistinct,
                        "enable" to true,
                        "custom_type" to channel.customType,
                    )
                )
            }
        } else {
            if (kind == 5) {
                if (error != null) {
                    val code = error.code.toString()
                    val text = error.message.toString()
                    cb.error(code, text, error.toString())
                    return
                }
                // An error returns once reported; a null channel with no error still
                // throws at !!. The follow-up task below therefore starts only when a channel is
                // present.
                val target = channel!!
                // The dispatcher wraps the same reporter, so the follow-up task's outcome reaches
                // the caller that started this request. The numbers 3 and 1 are passed through as
                // they stand.
                val rd = ResultDispatcher(cb, 3)
                val executor = ThreadPool.executor
                TaskRunner.execute(ChatTask(1, target, rd))
            } else if (kind == 6) {
                if (error != null) {
                    val code = error.code.toString()
                    val text = error.message.toString()
                    cb.error(code, text, error.toString())
                    return
                }
                // This is the kind 6 counterpart of the kind 5 branch, passing 2 to both the
                // dispatcher and the task. A null channel throws here as well.
                val target = channel!!
                val rd = ResultDispatcher(cb, 2)
                val executor = ThreadPool.executor
                TaskRunner.execute(ChatTask(2, target, rd))
            } else if (error != null || channel == null) {
                val message = error?.message
                cb.error("CHANNEL_ERROR", message, null)
            } else {
                // This builds the same per-channel map as kind 4, except without custom_type, so a
                // change to the map's keys has to be repeated in each copy.
                val me = getCurrentUser()
                val userId = me?.userId
                val members = channel.members
                // First member that is neither the current user nor the admin
                val first =
                    members.firstOrNull { it.userId != userId && it.userId != "admin" }
                val memberId = first?.userId ?: ""
                val nickname = first?.nickname ?: ""
                val profile = first?.profile ?: ""
                val createdAt = channel.lastMessage?.createdAt?.let {
                    Instant.ofEpochMilli(it).atZone(ZoneId.systemDefault()).toLocalDateTime()
                        .toString()
                } ?: ""
                val customType = channel.lastMessage?.customType
                val unreadMessageCount = channel.unreadMessageCount
                val sender = channel.lastMessage?.sender
                cb.success(
                    mapOf(
                        "channel_url" to channel.url,
                        "user_id" to memberId,
                        "username" to nickname,
                        "image_url" to profile,
                        "is_block_by_me" to first?.isBlockedByMe,
                        "is_blocking_me" to first?.isBlockingMe,
                        "last_message_at" to createdAt,
                        "last_message" to (channel.lastMessage?.message ?: ""),
                        "last_message_type" to customType,
                        "last_message_sender_id" to sender?.userId,
                        "unread_count" to unreadMessageCount,
                        "is_distinct" to channel.isDistinct,
                        "enable" to true,
                    )
                )
            }
        }
    }

    /**
     * kind is ignored here. file_url is always null for sent messages. A null message with no
     * error still succeeds, with every value in the map null.
     */
    override fun handleMessageSent(message: MessageBody?, error: ApiException?) {
        val cb = this@ChatResultHandler.callback
        val debugLog = MainActivity.state
        if (error != null) {
            val code = error.code.toString()
            cb.error(code, error.message, null)
        } else {
            cb.success(
                mapOf(
                    "message_id" to message?.messageId,
                    "message" to message?.message,
                    "sender_id" to message?.sender?.userId,
                    "created_at" to message?.createdAt,
                    "type" to message?.customType,
                    "file_url" to null,
                    "data" to message?.data
                )
            )
        }
    }

    /**
     * Kind 3 lists users, kinds 7 and 8 list channels, and kind 10 lists messages with sender name
     * and profile. All other kinds list messages without those sender fields. Each branch has its
     * own error code.
     */
    override fun handleQueryResult(result: MutableList<out Any?>?, error: ApiException?) {
        val callback = this@ChatResultHandler.callback
        val debugLog = MainActivity.state
        if (kind == 3) {
            if (error != null) {
                val message = error.message
                callback.error("BLOCKED_QUERY_ERROR", message, null)
            } else {
                // Each item is cast to ChatUser, so any other element type throws
                // ClassCastException. A null result with no error reports success(null).
                val users = result?.map { item ->
                    val user = item as ChatUser
                    mapOf(
                        "id" to user.userId,
                        "nickname" to user.nickname,
                        "profile" to user.profile,
                    )
                }
                callback.success(users)
            }
        } else if (kind == 7) {
            if (error != null) {
                val message = error.message
                // Unlike the other branches, a null error message is replaced with "Unknown error"
                // before it is reported.
                val errorMessage = message ?: "Unknown error"
                callback.error("QUERY_ERROR", errorMessage, null)
            } else {
                val me = getCurrentUser()
                val userId = me?.userId
                // A null result throws at !!, while an empty list reports an empty list. The other
                // member is chosen per channel against the current user's id, which is read once
                // before mapping.
                val channels = result!!.map { item ->
                    val channel = item as GroupChannel
                    val members = channel.members
                    val first = members.firstOrNull { member ->
                        member.userId != userId && member.userId != "admin"
                    }
                    val memberId = first?.userId ?: ""
                    val nickname = first?.nickname ?: ""
                    val profile = first?.profile ?: ""
                    val lastMessageText = channel.lastMessage?.message ?: ""

                    val createdAt = channel.lastMessage?.createdAt?.let {
                        Instant.ofEpochMilli(it)
                            .atZone(ZoneId.systemDefault())
                            .toLocalDateTime()
                            .toString()
                    } ?: ""

                    val lastMessageType = channel.lastMessage?.customType
                    val url = channel.url
                    val unreadCount = channel.unreadMessageCount
                    val senderId = channel.lastMessage?.sender?.userId
                    // The list form adds "metadata" from the channel's cached metadata and leaves
                    // out custom_type, so it differs from the single-channel map in
                    // handleChannelResult.
                    mapOf(
                        "channel_url" to url,
                        "user_id" to memberId,
                        "username" to nickname,
                        "image_url" to profile,
                        "is_block_by_me" to first?.isBlockedByMe,
                        "is_blocking_me" to first?.isBlockingMe,
                        "last_message_at" to createdAt,
                        "last_message" to lastMessageText,
                        "last_message_type" to lastMessageType,
                        "last_message_sender_id" to senderId,
                        "unread_count" to unreadCount,
                        "is_distinct" to channel.isDistinct,
                        "enable" to true,
                        "metadata" to channel.getCachedMetaData()
                    )
                }
                callback.success(channels)
            }
        } else if (kind == 8) {
            if (error != null) {
                val message = error.message
                val errorMessage = message ?: "Unknown error"
                callback.error("QUERY_ERROR", errorMessage, null)
            } else {
                val me = getCurrentUser()
                val userId = me?.userId
                // The maps built here are identical to those for kind 7, and only the kind value
                // separates the two. Any change to the shape must be made in both places.
                val channels = result!!.map { item ->
                    val channel = item as GroupChannel
                    val members = channel.members
                    val first = members.firstOrNull { member ->
                        member.userId != userId && member.userId != "admin"
                    }
                    val memberId = first?.userId ?: ""
                    val nickname = first?.nickname ?: ""
                    val profile = first?.profile ?: ""
                    val lastMessageText = channel.lastMessage?.message ?: ""

                    val createdAt = channel.lastMessage?.createdAt?.let {
                        Instant.ofEpochMilli(it)
                            .atZone(ZoneId.systemDefault())
                            .toLocalDateTime()
                            .toString()
                    } ?: ""

                    val lastMessageType = channel.lastMessage?.customType
                    val url = channel.url
                    val unreadCount = channel.unreadMessageCount
                    val senderId = channel.lastMessage?.sender?.userId
                    mapOf(
                        "channel_url" to url,
                        "user_id" to memberId,
                        "username" to nickname,
                        "image_url" to profile,
                        "is_block_by_me" to first?.isBlockedByMe,
                        "is_blocking_me" to first?.isBlockingMe,
                        "last_message_at" to createdAt,
                        "last_message" to lastMessageText,
                        "last_message_type" to lastMessageType,
                        "last_message_sender_id" to senderId,
                        "unread_count" to unreadCount,
                        "is_distinct" to channel.isDistinct,
                        "enable" to true,
                        "metadata" to channel.getCachedMetaData()
                    )
                }
                callback.success(channels)
            }
        } else if (kind == 10) {
            if (error != null) {
                val message = error.message
                callback.error("MESSAGE_ERROR", message, null)
            } else {
                // Kind 10 adds the sender's nickname and profile to each message map. A message
                // with no sender yields null for all three sender fields.
                val messages = result?.map { item ->
                    val baseMessage = item as BaseMessage
                    // Only a FileMessage supplies file_url, from its authenticated URL. thumbnails
                    // lists each thumbnail's authUrl, and it becomes an empty list for other
                    // messages or when thumbnails are null.
                    mapOf(
                        "message_id" to baseMessage.messageId,
                        "message" to baseMessage.message,
                        "sender_id" to baseMessage.sender?.userId,
                        "sender_name" to baseMessage.sender?.nickname,
                        "sender_profile" to baseMessage.sender?.profile,
                        "data" to baseMessage.data,
                        "created_at" to baseMessage.createdAt,
                        "type" to baseMessage.customType,
                        "data" to baseMessage.data,
                        "file_url" to if (baseMessage is FileMessage) baseMessage.getAuthenticatedUrl() else null,
                        "thumbnails" to ((baseMessage as? FileMessage)?.thumbnails
                            ?.map { thumb -> thumb.getAuthUrl() } ?: emptyList<Any?>())
                    )
                }
                callback.success(messages)
            }
        } else {
            if (error != null) {
                val message = error.message
                callback.error("LOAD_ERROR", message, null)
            } else {
                // This is the default message shape with no sender name or profile. A null result
                // with no error reports success(null) rather than throwing.
                val messages = result?.map { item ->
                    val baseMessage = item as BaseMessage
                    mapOf(
                        "message_id" to baseMessage.messageId,
                        "message" to baseMessage.message,
                        "sender_id" to baseMessage.sender?.userId,
                        "created_at" to baseMessage.createdAt,
                        "type" to baseMessage.customType,
                        "data" to baseMessage.data,
                        "file_url" to if (baseMessage is FileMessage) baseMessage.getAuthenticatedUrl() else null,
                        "thumbnails" to ((baseMessage as? FileMessage)?.thumbnails
                            ?.map { thumb -> thumb.getAuthUrl() } ?: emptyList<Any?>())
                    )
                }
                callback.success(messages)
            }
        }
    }

    /**
     * These two constants are compared against kind in onComplete and used by the secondary
     * constructor. The other kinds (3 to 10) appear as bare literals in the branches above.
     */
    companion object {
        private const val CRASHLYTICS_SUCCESS = 1
        private const val TOKEN_SUCCESS = 2
    }
}
