/*
 * Runs one of several deferred jobs chosen by kind, and casts target, value and extra to types
 * that depend on that kind. Kind 0 sends a visited-history update over a pigeon message channel,
 * and kind 1 completes a CallResult. Kinds 2 and 3 tell the helper's channel listeners about a
 * chat channel change, and any other kind saves a crash event. The secondary constructors fix the
 * kind and put their arguments in the matching slots, so a kind paired with the wrong arguments
 * fails with a cast error only when run.
 */
package pigeon.webview

import android.util.Log
import android.webkit.WebView
import app.chat.sync.BaseChannel as ChatChannel
import app.chat.sync.GroupChannel as GroupChatChannel
import app.connection.getCurrentUser
import app.dispatch.getMembers
import app.dispatch.getSender
import app.dispatch.isBlockedByMe
import app.dispatch.isBlockingMe
import io.flutter.plugin.common.BasicMessageChannel as MessageChannel
import app.message2.BaseMessage2
import app.metrics.EventMetadata
import io.flutter.plugin.common.MethodChannel.Result as CallResult
import chatevents.ChannelListener
import app.registry.Registry
import crashlog.Constants
import crashlog.CrashReportWriter
import app.prefs.ChannelHandlerRegistry
import java.io.Serializable
import java.time.Instant
import java.time.ZoneId
import java.util.Collections
import push.flutter.ResultCallback
import reportmodel.CrashEvent
import app.user.ChannelMember

/**
 * The meaning of success depends on the kind: for kind 0 it is sent as a message argument, for
 * kind 1 it picks the result mode, for kinds 2 and 3 it gates processing, and for other kinds it
 * is passed to saveContext.
 */
class PigeonDispatchTask(
    val kind: Int,
    val target: Any?,
    val value: Any?,
    val extra: Any?,
    val success: Boolean
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val host = target as WebViewHost
                val webView = value as WebView
                val url = extra as String
                val api = host.api
                val callback = ResultCallback(22)
                val helper = api.registrar
                val channel = MessageChannel(
                    helper.messenger,
                    "dev.flutter.pigeon.webview_flutter_android.WebViewClient.doUpdateVisitedHistory",
                    helper.codec(),
                    null
                )
                // The list order fixes the argument order of the channel message, and success is
                // sent last.
                channel.send(listOf(host, webView, url, success), ReplyHandler(callback, 1))
            }

            1 -> {
                val result = target as CallResult
                val error = value as Exception?
                if (!success) {
                    result.notImplemented()
                } else if (error != null) {
                    error.printStackTrace()
                    result.error("exception", error.message, null)
                } else {
                    result.success(extra)
                }
            }

            2 -> {
                val helper = target as ChannelHandlerRegistry
                val message = value as BaseMessage2
                val channel = extra as ChatChannel
                // The author is processed only when success is true, but listeners are notified on
                // both paths.
                if (success) {
                    message.sender?.let(Registry::register)
                }
                for (listener in helper.listeners() as Iterable<ChannelListener>) {
                    listener.onChannelChanged(channel)
                }
            }

            3 -> {
                val helper = target as ChannelHandlerRegistry
                val member = value as ChannelMember
                val channel = extra as GroupChatChannel
                if (success) {
                    Registry.register(member)
                }
                for (listener in helper.listeners() as Iterable<ChannelListener>) {
                    if (listener is ChannelListener) {
                        val currentUser = getCurrentUser()
                        val currentUserId = currentUser?.userId
                        // First member that is neither the current user nor the admin account
                        val otherMember = channel.getMembers().firstOrNull {
                            it.userId != currentUserId && it.userId != "admin"
                        }
                        val userId = otherMember?.userId ?: ""
                        val nickname = otherMember?.nickname ?: ""
                        val profileUrl = otherMember?.profileUrl ?: ""
                        val lastMessageText = channel.lastMessage?.message ?: ""
                        // createdAt is read as epoch milliseconds and shown in the device zone, so
                        // 0 in a UTC zone gives "1970-01-01T00:00". With no last message the value
                        // is null.
                        val lastMessageAt = channel.lastMessage?.let {
                            Instant.ofEpochMilli(it.createdAt).atZone(ZoneId.systemDefault()).toLocalDateTime()
                                .toString()
                        }
                        val lastMessage = channel.lastMessage
                        val lastMessageType = lastMessage?.requestId
                        val lastMessageSenderId = lastMessage?.getSender()?.userId
                        // The map is rebuilt for every listener, and the current user is read
                        // again on each pass.
                        val channelData = mapOf(
                            "channel_url" to channel.url,
                            "user_id" to userId,
                            "username" to nickname,
                            "image_url" to profileUrl,
                            "is_block_by_me" to otherMember?.isBlockedByMe(),
                            "is_blocking_me" to otherMember?.isBlockingMe(),
                            "last_message_at" to lastMessageAt,
                            "last_message" to lastMessageText,
                            "last_message_type" to lastMessageType,
                            "last_message_sender_id" to lastMessageSenderId,
                            "unread_count" to channel.unreadMessageCount,
                            "enable" to true,
                            "custom_type" to channel.customType
                        )
                        val event = mapOf(
                            "type" to "onUserLeft",
                            "channel" to channelData
                        )
                        // Nothing is emitted when the plugin has no emitter.
                        listener.plugin.eventEmitter?.success(event)
                        if (channel.isPersistentGroup()) {
                            Collections.singletonList(channel)
                        }
                    }
                }
            }

            else -> {
                // Every kind other than 0 to 3 ends up here.
                val writer = target as CrashReportWriter
                val event = value as CrashEvent
                val metadata = extra as EventMetadata
                // The debug line is written only when that tag is loggable at DEBUG, and the save
                // runs either way.
                if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
                    Log.d("FirebaseCrashlytics", "disk worker: log non-fatal event to persistence", null)
                }
                (writer.constants as Constants).saveContext(event, metadata.sessionId, success)
            }
        }
    }

    constructor(helper: ChannelHandlerRegistry, success: Boolean, message: BaseMessage2, channel: ChatChannel) :
        this(2, helper, message, channel, success)

    /**
     * The last Boolean only sets this overload apart and is not stored.
     */
    constructor(helper: ChannelHandlerRegistry, success: Boolean, member: ChannelMember, channel: GroupChatChannel, ignored: Boolean) :
        this(3, helper, member, channel, success)

    /**
     * success comes first here but is stored after value.
     */
    constructor(success: Boolean, result: CallResult, error: Exception?, value: Serializable?) :
        this(1, result, error, value, success)
}
