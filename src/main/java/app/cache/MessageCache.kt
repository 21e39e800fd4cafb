/*
 * Keeps in-memory buffers of pending and failed messages per channel next to the persistent
 * message table, and turns each write into a sync action that describes the status change. The
 * public write methods check the login state and message fields, hand a DAO task to lookup, then
 * call processMessage, which updates the buffers under lock and posts the results on a
 * TaskDispatcher. Both buffer maps are plain HashMaps shared across callers, and the shown callers
 * reach them only while holding lock.
 */
package app.cache

import app.logging.GimLogger
import app.message.ClientSupport
import app.message2.BaseMessage2
import app.message2.SendingStatus
import store.BaseStore
import app.sdk.MessagingSdk
import app.task.TaskDispatcher
import com.gamania.gim.sdk.internal.caching.db.GIMDatabase
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class MessageCache(kind: Int) : BaseStore(kind) {
    /**
     * Opens the message DAO from the database for the SDK's configured context on every read.
     */
    override fun database(): Any?
        {
            val context = MessagingSdk.getInstance().config.context
            return GIMDatabase.getInstance(context).messageDao()
        }

    companion object {
        val instance: MessageCache = MessageCache(5)
        /**
         * Keyed by channel URL; each list holds messages last seen as PENDING, in arrival order.
         */
        val pendingMessages: HashMap<String, MutableList<BaseMessage2>> = HashMap()
        val failedMessages: HashMap<String, MutableList<BaseMessage2>> = HashMap()
        val cacheByKey: ConcurrentHashMap<String, Any?> = ConcurrentHashMap()
        val lock = ReentrantLock()

        /**
         * Runs the buffer update for one message and posts the result list on a TaskDispatcher
         * before returning it; the list always holds exactly one element, so first never throws.
         */
        fun processMessage(message: BaseMessage2): MessageUpsertResult {
            val results = buildUpsertResults(listOf(message))
            MessagingSdk.postOnThread(TaskDispatcher(results, 9))
            return results.first()
        }

        /** Stores a pending message queued for the auto-resender, so that it is there after a restart. */
        fun savePending(message: BaseMessage2) {
            instance.runDb(MessageDaoTask(message, 3), null)
        }

        /**
         * Treats a null current user as logged out, and logs a warning only in that case.
         */
        fun isLoggedOut(): Boolean {
            val user = MessagingSdk.getInstance().config.sessionState

            return (user == null).also { logout ->
                if (logout) {
                    GimLogger.warn("Skipping operation: user is logged out.")
                }
            }
        }

        fun evictChannels(channelUrls: List<String>) {
            GimLogger.debug("channel url size: ${channelUrls.size}")
            // Removes both buffers for each URL under lock; URLs that have no buffers are ignored.
            lock.withLock {
                channelUrls.forEach { channelUrl ->
                    pendingMessages.remove(channelUrl)
                    failedMessages.remove(channelUrl)
                }
            }
        }

        /**
         * Removes and returns only the first message whose requestId equals the given requestId, or null
         * when none matches, so later duplicates stay in the buffer.
         */
        fun takeMatchingMessage(
            requestId: String,
            buffer: MutableList<BaseMessage2>
        ): BaseMessage2? = buffer.firstOrNull { it.requestId == requestId }
            ?.also { buffer.remove(it) }

        // Check if the message is in pendingMessages or failedMessages
        fun takeCachedMessage(msg: BaseMessage2) =
            pendingMessages[msg.channelUrl]
                ?.let { takeMatchingMessage(msg.requestId, it) }
                ?: failedMessages[msg.channelUrl]
                    ?.let { takeMatchingMessage(msg.requestId, it) }

        /**
         * Must run while lock is held, as buildUpsertResults does. The old buffered copy is
         * removed first and the new message is then re-added by its status, so the newest copy
         * replaces the older one, and SUCCEEDED messages are not buffered. For example, a message
         * buffered as PENDING that arrives as FAILED moves to failedMessages and yields
         * PENDING_TO_FAILED, while an unseen PENDING message yields PENDING_CREATED.
         */
        fun buildUpsertResult(message: BaseMessage2): MessageUpsertResult {
            val deleteMessage = takeCachedMessage(message)
            val newStatus = message.sendingStatus
            val channelUrl = message.channelUrl

            when (newStatus) {
                SendingStatus.PENDING -> pendingMessages
                    .getOrPut(channelUrl) { mutableListOf() }
                    .add(message)

                SendingStatus.FAILED -> failedMessages
                    .getOrPut(channelUrl) { mutableListOf() }
                    .add(message)

                else -> {}
            }

            // The previous status comes from the removed copy; with no previous copy, only a new
            // PENDING message counts as a change.
            val syncAction = when (deleteMessage?.sendingStatus) {
                null -> if (newStatus == SendingStatus.PENDING) {
                    MessageSyncAction.PENDING_CREATED
                } else {
                    MessageSyncAction.NOTHING
                }

                SendingStatus.PENDING -> {
                    when (newStatus) {
                        SendingStatus.SUCCEEDED -> MessageSyncAction.PENDING_TO_SUCCEEDED
                        SendingStatus.FAILED -> MessageSyncAction.PENDING_TO_FAILED
                        else -> MessageSyncAction.NOTHING
                    }
                }

                SendingStatus.FAILED -> {
                    when (newStatus) {
                        SendingStatus.SUCCEEDED -> MessageSyncAction.FAILED_TO_SUCCEEDED
                        SendingStatus.PENDING -> MessageSyncAction.FAILED_TO_PENDING
                        else -> MessageSyncAction.NOTHING
                    }
                }

                else -> if (newStatus == SendingStatus.PENDING) {
                    MessageSyncAction.PENDING_CREATED
                } else {
                    MessageSyncAction.NOTHING
                }
            }

            return MessageUpsertResult(
                deletedMessage = deleteMessage,
                upsertedMessage = message,
                type = syncAction
            )
        }

        /**
         * Holds lock for the whole batch, so the buffer updates for all messages are applied
         * together and in list order.
         */
        fun buildUpsertResults(messages: List<BaseMessage2>): ArrayList<MessageUpsertResult> {
            GimLogger.debug("messages size: ${messages.size}")
            return lock.withLock {
                messages.mapTo(ArrayList(messages.size)) {
                    buildUpsertResult(it)
                }
            }
        }
    }

    /**
     * The clones are marked failed, so the caller's message objects keep their status; any message
     * whose clone is null is dropped.
     */
    fun markFailed(messages: List<BaseMessage2>) {
        GimLogger.debug("messages size: ${messages.size}")

        val newMessages = messages.mapNotNull { msg ->
            ClientSupport.copyMessage(msg)?.apply {
                sendingStatus = SendingStatus.FAILED
                autoResendRegistered = false
                errorCode = 800180
            }
        }

        // The failed clones go to runDb as DaoTask kind 2 before the buffers are updated,
        // and the results are then posted the same way processMessage does.
        runDb(DaoTask(2, ArrayList(newMessages)), true, async = true)
        buildUpsertResults(newMessages).also {
            MessagingSdk.postOnThread(TaskDispatcher(it, 9))
        }
    }

    /** Fills the pending and failed buffers from the message table. */
    fun loadAllLocalMessages() {
        runDb(DataLoader.MESSAGES, null)
    }

    fun deleteById(messageId: Long) {
        GimLogger.debug("messageId=$messageId")
        runDb(DeleteMessageByIdTask(messageId), 0, async = true)
    }

    fun deleteLocalAndInsert(message: BaseMessage2) {
        GimLogger.debug("messageId: ${message.messageId}, requestId: ${message.requestId}")
        if (isLoggedOut()) return

        // Only a SUCCEEDED message with a non-empty requestId is accepted; requestId is the
        // request id the buffers match on.
        if (message.requestId.length <= 0 || message.sendingStatus != SendingStatus.SUCCEEDED) {
            GimLogger.warn("Skipping deleteLocalAndInsert: message: $message")
            return
        }

        // Kind 0 writes the converted message inside a transaction. processMessage then removes
        // any buffered pending or failed copy, since a SUCCEEDED message is not re-buffered.
        runDb(MessageDaoTask(kind = 0, message = message), null)

        processMessage(message)
    }

    fun upsertIncludeParentMessage(message: BaseMessage2) {
        val msgId = message.messageId
        GimLogger.debug("messageId: $msgId, requestId: ${message.requestId}")
        if (isLoggedOut()) return

        // A messageId of 0 is rejected before any write.
        if (msgId == 0L) {
            GimLogger.warn("Skipping upsertIncludeParentMessage: messageId is 0L. message: $message")
            return
        }

        // Kind 4 falls through to saveMessage in MessageDaoTask.
        runDb(MessageDaoTask(kind = 4, message = message), null)

        processMessage(message)
    }
}
