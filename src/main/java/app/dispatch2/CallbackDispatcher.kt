/*
 * Routes callbacks from camera, media, chat storage, messaging tasks and a web-view channel
 * through one class whose constructor fixes a numeric kind and a target object. Each interface
 * method casts the target to the type that kind expects and runs the matching branch, so a
 * dispatcher only works for the callbacks its kind was built for. The chat branches read a
 * serialized message from a DAO, merge an incoming event into it and write it back. The web-view
 * branches wrap every outcome in a list reply, and the task branches turn task completion into
 * results, cancellations or registration strings.
 */
package app.dispatch2

import android.content.Intent
import android.net.http.SslError
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebStorage
import androidx.concurrent.futures.CallbackToFutureAdapter
import app.callback.ValueConsumer
import app.camera.audio.AudioInput
import androidx.camera.core.impl.utils.executor.CameraXExecutors
import app.camera.session.DeferredAction
import app.camera.session.SessionConfigHolder
import app.camera.session.TagStore
import app.camera.video.StreamSpecProvider
import app.camera.video.StreamUpdateCallback
import app.channel.MessageHandler
import app.channel.ReplyCallback
import app.chat.sync.BaseChannel
import app.chat.sync.GroupChannel
import app.chat.callback.MessageEventCallback
import app.exception.ApiException as ChatException
import app.chat.handler.MessageEventForwarder
import app.command.CommandRequest as Command
import app.command.AckHandler as CommandCallback
import app.convert.ValueConverter
import dao.CacheStatements as ChannelDao
import dao.MessageDao
import dao.UserDao
import converter.MessageConverter as MessageEntityConverter
import app.cache.DaoOperation
import app.json.JsonMaps
import app.logging.Logger
import app.mapper.ResultMapper
import app.media.codec.CueCodec
import app.media.collect.CueListBuilder
import app.media.subtitle.EncodedSample
import app.media.subtitle.SubtitleTrackWriter
import app.media.subtitle.TimedCues
import app.message.BaseMessage
import app.message.MessageEvent
import app.message.Reaction
import app.message.ReactionEvent
import app.message.ReactionEventAction
import app.message.ThreadInfo
import app.message.ThreadInfoUpdateEvent
import app.messaging.MessagingRegistry
import app.pipeline.StageResult
import app.pipeline.function.StageFunction
import app.plugin.auth.AuthCallState
import app.sdk.ResponseCallback
import app.sdk.SdkClient
import app.sdk.SdkError
import app.connection.getCurrentUser
import app.support.ChannelReply
import app.tasks.IndexedRunnable
import app.tasks.ResultForwarder
import app.util.ErrorMessages as ParseErrors
import app.ui.ViewMatcher
import app.user.ChatUser as User
import app.webview.ApiError
import app.webview.NamedProxyInstance
import app.webview.ProxyApi
import app.webview.ProxyInstance
import app.webview.SslErrorCategory
import app.webview.instance.InstanceManager
import app.webview.registry.ReferenceEntry
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.math.BigDecimal
import java.math.BigInteger
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.reflect.KClass

/**
 * A single instance answers only the interface methods whose branch matches its kind; calling any
 * other method casts the target to an unrelated type and fails with ClassCastException.
 */
class CallbackDispatcher : Continuation<Bundle, String>, OnCompleteListener<Any>, ValueConsumer,
    CallbackToFutureAdapter.Resolver<Any?>, ResponseCallback, MessageEventCallback, ResultMapper,
    ReplyCallback, MessageHandler, DaoOperation<Any?>, ValueConverter, ViewMatcher, CommandCallback {

    /**
     * Selects the branch in methods that handle more than one case: 8 or other in attachCompleter,
     * 25 or other in accept, 20, 21, 22 or other in execute, 16, 17, 18 or other in onMessage, and
     * 1 to 4 or other in onComplete.
     */
    val kind: Int
    /**
     * Holds the object each branch casts and acts on, such as a reaction event, a channel, a user,
     * a proxy API or a forwarder.
     */
    val target: Any

    /**
     * Always creates kind 8, so attachCompleter takes its stream-update branch, and keeps only the
     * holder as the target.
     */
    constructor(streamSpec: StreamSpecProvider?, holder: SessionConfigHolder) {
        this.kind = 8
        this.target = holder
    }

    constructor(target: Any, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /**
     * Merges one reaction event into the stored message and upserts it, returning the updated
     * message, or null when the message is missing, its id differs or the event is stale or has
     * nothing to remove.
     */
    private fun updateThreadRecord(o: Any?): Any? {
        val event = target as ReactionEvent
        val dao = o as MessageDao
        // The DAO returns serialized bytes, and no change is made unless a row exists for the
        // event's message id.
        val serialized = dao.getSerializedData(event.messageId)
        if (serialized != null) {
            val message = BaseMessage.DESERIALIZER.decodeObfuscated(serialized) as BaseMessage?
            if (message != null && message.messageId == event.messageId) {
                var reaction: Reaction? = null
                val key = event.key
                // An empty key never matches, so an ADD with an empty key always creates a new
                // reaction instead of joining an existing one.
                if (key.isNotEmpty()) {
                    synchronized(message.reactionList) {
                        for (item in message.reactionList) {
                            if (key == item.key) {
                                reaction = item
                                break
                            }
                        }
                    }
                }
                if (reaction != null) {
                    val entry = reaction!!
                    if (entry.updatedAt < event.updatedAt) {
                        entry.updatedAt = event.updatedAt
                    }
                    // A user with no earlier timestamp counts as 0, so their first event is never
                    // rejected. If the stored time for that user is 200 and the event carries 150,
                    // the method returns null and nothing is written, although the reaction's own
                    // updatedAt may already have been raised in memory.
                    val lastUpdatedAt = entry.userUpdatedAts[event.userId] ?: 0L
                    if (lastUpdatedAt > event.updatedAt) {
                        return null
                    }
                    // An equal timestamp passes the check above, so replaying the same event
                    // applies it again, and the result is the same.
                    entry.userUpdatedAts[event.userId] = event.updatedAt
                    // The user is removed before being added, so an ADD never puts a duplicate in
                    // the list and a DELETE clears any earlier entry.
                    synchronized(entry.userIds) {
                        entry.userIds.remove(event.userId)
                        if (event.operation == ReactionEventAction.ADD) {
                            entry.userIds.add(event.userId)
                        }
                    }
                    // A reaction is dropped from the message once its last user is deleted, so no
                    // empty reaction is stored.
                    if (event.operation == ReactionEventAction.DELETE && entry.userIds.size == 0) {
                        synchronized(message.reactionList) {
                            message.reactionList.remove(entry)
                        }
                    }
                } else if (event.operation != ReactionEventAction.ADD) {
                    // A DELETE for a reaction that does not exist changes nothing, so nothing is
                    // persisted.
                    return null
                } else {
                    val newReaction = Reaction(event)
                    synchronized(message.reactionList) {
                        message.reactionList.add(newReaction)
                    }
                }
                // Only branches that changed the message reach this upsert, and the same message
                // object is returned so callers see the merged state.
                dao.upsertMessage(MessageEntityConverter.toEntity(message))
                return message
            }
        }
        return null
    }

    /**
     * Returns true when the view is an instance of any class in the target array, and false for an
     * empty array.
     */
    override fun matches(
        view: View
    ): Boolean {
        val classes = target as Array<Class<*>>
        return classes.any { clazz -> clazz.isInstance(view) }
    }

    /**
     * Kind 25 encodes cues into a sample for the writer, and any other kind hands the cues to the
     * list builder unchanged.
     */
    override fun accept(o: Any?) {
        when (kind) {
            25 -> {
                val writer = target as SubtitleTrackWriter
                val cues = o as TimedCues
                val startTimeUs = cues.startTimeUs
                val cueList = cues.cues
                // The cues are encoded with their duration, while the start time is kept beside
                // the bytes in the sample.
                val bs = CueCodec.encode(cues.durationUs, cueList)
                val sample = EncodedSample(startTimeUs, bs)
                writer.samples.add(sample)
                val seekTimeUs = writer.seekTimeUs
                // Every sample is kept in writer.samples, but it is written now only when the seek
                // time is the sentinel Long.MIN_VALUE + 1 or the cue starts at or after it. With
                // seekTimeUs 5000000, a cue starting at 4000000 is stored but not written.
                if (seekTimeUs == -9223372036854775807L || cues.startTimeUs >= seekTimeUs) {
                    writer.write(sample)
                }
            }
            else -> (target as CueListBuilder).add(o as TimedCues)
        }
    }

    /**
     * Returns the input unchanged, so it can stand in wherever a ValueConverter is needed without
     * altering values.
     */
    override fun convert(o: Any?): Any? {
        return o
    }

    override fun onEventResult(event: MessageEvent?, e: ChatException?) {
        (target as MessageEventForwarder).onEventResult(event, e)
    }

    /**
     * Delivers the response to a waiting result when one exists; otherwise the converted map or
     * the error is kept on the state for later pickup.
     */
    override fun onResponse(
        json: JSONObject?,
        error: SdkError?
    ) {
        val state = target as AuthCallState
        if (error == null) {
            val response = json!!
            response.toString()
            // A JSON conversion failure returns at once, leaving pendingResult unanswered and
            // pendingMap unchanged.
            val map = try {
                JsonMaps.toMap(response).also { state.pendingMap = it }
            } catch (e: JSONException) {
                e.localizedMessage
                return
            }
            // With no pending result, the map stays in pendingMap; it is cleared only after it has
            // been delivered.
            val result = state.pendingResult
            if (result != null) {
                result.success(map)
                state.pendingMap = null
                return
            }
        } else {
            val code = error.code
            // Any error code except -118 is reported as an error; -118 falls through to the cached
            // response and is treated as a success.
            if (code != -118) {
                val result = state.pendingResult
                if (result != null) {
                    result.error(code.toString(), error.message, null)
                    state.pendingError = null
                    return
                }
                // The error is kept only while no result is waiting; once delivered, pendingError
                // is cleared.
                state.pendingError = error
                return
            }
            // Uses the client's cached response in place of a live one, converted and stored the
            // same way as a successful reply.
            val map = try {
                JsonMaps.toMap(SdkClient.getInstance().cachedResponse()).also { state.pendingMap = it }
            } catch (e: JSONException) {
                e.localizedMessage
                return
            }
            val result = state.pendingResult
            if (result != null) {
                result.success(map)
                state.pendingMap = null
                return
            }
        }
    }

    /**
     * Both branches register work that completes the given completer, and both return a text label
     * for the future.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any? {
        when (kind) {
            8 -> {
                val holder = target as SessionConfigHolder
                val hash = completer.hashCode()
                val quirks = holder.builder.tagBundle as TagStore
                // Stores the completer's hash under the stream-update tag, so the session config
                // carries the identity of this request.
                quirks.tags.put("androidx.camera.video.VideoCapture.streamUpdate", hash)
                // The flag is shared by the callback and the cancellation action, so both see the
                // same state once the future is cancelled.
                val cancelled = AtomicBoolean(false)
                val callback = StreamUpdateCallback(cancelled, completer, holder)
                completer.addCancellationListener(
                    DeferredAction(cancelled, holder, callback, 13),
                    CameraXExecutors.defaultExecutor()
                )
                // The callback is attached to the builder only after the cancellation listener is
                // in place, so cancellation is always observed while the callback is registered.
                holder.builder.addCameraCallback(callback)
                // Builds a label such as the tag followed by [0x1a2b] from the completer's hash in
                // hex.
                return String.format(
                    "%s[0x%x]",
                    "androidx.camera.video.VideoCapture.streamUpdate",
                    completer.hashCode()
                )
            }
            else -> {
                // Release work runs on the audio input's own executor, and the completer is handed
                // to the task to be completed there.
                val audioInput = target as AudioInput
                audioInput.executor.execute(IndexedRunnable(13, audioInput, completer))
                return "AudioSource-release"
            }
        }
    }

    /**
     * On success with a signed-in user, updates that user's read status in the channel using the
     * command's ts field; errors and a missing user change nothing.
     */
    override fun onAcked(command: Command?, success: Boolean, e: ChatException?) {
        val channel = target as GroupChannel
        if (e == null) {
            val user = getCurrentUser()
            if (user != null) {
                val userId = user.userId
                // The timestamp falls back to 0 when the command is null, has no ts field, holds
                // JSON null, or its text does not parse as a Long.
                val longValue = if (command != null) {
                    val json = command.body
                    if (json.has("ts")) {
                        val element = json.get("ts")
                        when (element) {
                            is JsonPrimitive -> {
                                val text = element.asString
                                // Converts the primitive's text to the requested value type
                                val type: KClass<*> = Long::class
                                when (type) {
                                    Byte::class -> text.toByteOrNull()
                                    Short::class -> text.toShortOrNull()
                                    Int::class -> text.toIntOrNull()
                                    Long::class -> text.toLongOrNull()
                                    Float::class -> text.toFloatOrNull()
                                    Double::class -> text.toDoubleOrNull()
                                    BigDecimal::class -> text.toBigDecimalOrNull()
                                    BigInteger::class -> text.toBigIntegerOrNull()
                                    Char::class -> text.singleOrNull()
                                    String::class -> text
                                    Boolean::class -> text.toBoolean()
                                    else -> null
                                } as Long? ?: 0L
                            }
                            // A non-primitive, non-null ts value such as an object or array is
                            // logged as a type mismatch and treated as 0.
                            !is JsonNull -> {
                                Logger.warn(
                                    ParseErrors.format("Json parse expected: ", Long::class.javaObjectType, element)
                                )
                                0L
                            }
                            else -> 0L
                        }
                    } else {
                        0L
                    }
                } else {
                    0L
                }
                channel.updateReadStatus(userId, longValue)
            }
        }
    }

    /**
     * Runs one database operation chosen by kind against the DAO passed in as o, and returns the
     * stored object or null.
     */
    override fun execute(o: Any?): Any? {
        when (kind) {
            20 -> {
                val channel = target as BaseChannel
                val dao = o as ChannelDao
                val entity = converter.ChannelConverter.toEntity(channel)
                val db = dao.database
                // Room forbids this blocking transaction inside a suspending one, so the assert
                // fails fast instead of risking deadlock.
                db.assertNotSuspendingTransaction()
                db.beginTransaction()
                try {
                    val adapter = dao.insertStatement
                    val statement = adapter.acquire()
                    try {
                        // The statement is released in finally, so it returns to the adapter even
                        // when the insert throws.
                        adapter.bindEntity(statement, entity)
                        statement.executeInsert()
                    } finally {
                        adapter.release(statement)
                    }
                    // This is reached only if the insert did not throw; otherwise endTransaction
                    // rolls the transaction back.
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
                return channel
            }
            21 -> {
                val event = target as ThreadInfoUpdateEvent
                val dao = o as MessageDao
                val serialized = dao.getSerializedData(event.messageId)
                if (serialized != null) {
                    val message = BaseMessage.DESERIALIZER.decodeObfuscated(serialized) as BaseMessage?
                    if (message != null && event.messageId == message.messageId) {
                        // When the event has no thread info, the message is still upserted
                        // unchanged and returned.
                        if (event.threadInfo != null) {
                            if (message.threadInfoOrNull == null) {
                                message.threadInfoOrNull = ThreadInfo()
                            }
                            val current = message.getThreadInfo()
                            val info = event.threadInfo
                            synchronized(current) {
                                // Older thread info is ignored and null is returned without
                                // writing; an equal updatedAt is accepted and overwrites the
                                // stored fields.
                                if (info.updatedAt < current.updatedAt) {
                                    return null
                                }
                                current.replies = info.replies.toList()

                                current.replyCount = info.replyCount
                                current.lastRepliedAt = info.lastRepliedAt
                                current.updatedAt = info.updatedAt
                            }
                        }
                        // Persists the merged thread info and returns the same message instance to
                        // the caller.
                        dao.upsertMessage(MessageEntityConverter.toEntity(message))
                        return message
                    }
                }
                return null
            }
            // Reaction events use the shared merge in updateThreadRecord.
            22 -> return updateThreadRecord(o)

            else -> {
                val user = target as User
                val dao = o as UserDao
                val userId = user.userId
                val serialized = app.chat.sync.ChannelDeserializer(4).encodeMessage(user)
                val db = dao.database
                db.assertNotSuspendingTransaction()
                db.beginTransaction()
                try {
                    val upsert = dao.insertUser
                    val statement = upsert.acquire()
                    try {
                        // Parameter 1 is the user id and parameter 2 the serialized user bytes,
                        // matching the upsert statement's column order.
                        statement.bindString(1, userId)
                        statement.bindBlob(2, serialized)
                        statement.executeInsert()
                    } finally {
                        upsert.release(statement)
                    }
                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
                return user
            }
        }
    }

    /**
     * Handles the reply to a strong-reference removal: an error list is logged, a short success
     * list is ignored, and a non-list reply means the channel failed.
     */
    override fun reply(o: Any?) {
        val identifier = (target as ReferenceEntry).identifier
        if (o is List<*>) {
            // Lists with more than one element are treated as code, message and details; lists of
            // size 0 or 1 count as success and return quietly.
            if (o.size > 1) {
                val code = o[0] as String
                val message = o[1] as String
                val details = o[2] as String?
                com.bumptech.glide.d_2.g(ApiError(code, message, details))
                Log.e("PigeonProxyApiRegistrar", "Failed to remove Dart strong reference with identifier: $identifier")
            }
            return
        }
        // A reply that is not a list means the channel could not be reached, so a channel-error
        // with empty details is raised and the identifier is logged.
        com.bumptech.glide.d_2.g(
            ApiError(
                "channel-error",
                "Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.PigeonInternalInstanceManager.removeStrongReference'.",
                ""
            )
        )
        Log.e("PigeonProxyApiRegistrar", "Failed to remove Dart strong reference with identifier: $identifier")
    }

    /**
     * Each branch answers on the channel with a one-element list on success or a three-element
     * error list of code, message and details.
     */
    override fun onMessage(o: Any?, reply: ChannelReply) {
        when (kind) {
            16 -> {
                val api = target as ProxyApi
                val longValue = (o as List<Any?>)[0] as Long
                // Registers the Dart-created identifier with a new proxy instance; success replies
                // with a list holding only null.
                val wrapped: List<Any?> = try {
                    (api.registrar.instanceManager as InstanceManager).addDartCreatedInstance(longValue, ProxyInstance(api))
                    listOf<Any?>(null)
                } catch (throwable: Throwable) {
                    if (throwable is ApiError) {
                        listOf<Any?>(throwable.code, throwable.message, throwable.details)
                    } else {
                        listOf<Any?>(
                            throwable.javaClass.simpleName,
                            throwable.toString(),
                            "Cause: ${throwable.cause}, Stacktrace: ${Log.getStackTraceString(throwable)}"
                        )
                    }
                }
                // Errors are always reported through the reply and never thrown to the caller, so
                // the Dart side always receives an answer.
                reply.reply(wrapped)
                return
            }
            // Same as kind 16, but the instance also carries the name passed as the second
            // argument.
            17 -> {
                val api = target as ProxyApi
                val args = o as List<Any?>
                val longValue = args[0] as Long
                val name = args[1] as String
                val wrapped: List<Any?> = try {
                    (api.registrar.instanceManager as InstanceManager).addDartCreatedInstance(longValue, NamedProxyInstance(name, api))
                    listOf<Any?>(null)
                } catch (throwable: Throwable) {
                    if (throwable is ApiError) {
                        listOf<Any?>(throwable.code, throwable.message, throwable.details)
                    } else {
                        listOf<Any?>(
                            throwable.javaClass.simpleName,
                            throwable.toString(),
                            "Cause: ${throwable.cause}, Stacktrace: ${Log.getStackTraceString(throwable)}"
                        )
                    }
                }
                reply.reply(wrapped)
                return
            }
            18 -> {
                val args = o as List<Any?>
                val sslError = args[0] as SslError
                val errorType = args[1] as SslErrorCategory
                val wrapped: List<Any?> = try {
                    // Maps the error type to the platform's SslError code
                    val errorCode = when (errorType.ordinal) {
                        0 -> 4
                        1 -> 1
                        2 -> 2
                        3 -> 5
                        4 -> 0
                        5 -> 3
                        // Ordinal 6 throws IllegalArgumentException, which the catch below turns
                        // into an error reply with that class name as the code.
                        6 -> throw IllegalArgumentException("$errorType doesn't represent a native value.")
                        else -> -1
                    }
                    // For example, ordinal 3 asks hasError(5), and the boolean result is sent back
                    // as the only element of the list.
                    listOf<Any?>(sslError.hasError(errorCode))
                } catch (throwable: Throwable) {
                    if (throwable is ApiError) {
                        listOf<Any?>(throwable.code, throwable.message, throwable.details)
                    } else {
                        listOf<Any?>(
                            throwable.javaClass.simpleName,
                            throwable.toString(),
                            "Cause: ${throwable.cause}, Stacktrace: ${Log.getStackTraceString(throwable)}"
                        )
                    }
                }
                reply.reply(wrapped)
            }
            else -> {
                // Registers the platform's shared WebStorage instance under the given identifier
                // instead of creating a new object.
                val api = target as ProxyApi
                val longValue = (o as List<Any?>)[0] as Long
                val wrapped: List<Any?> = try {
                    (api.registrar.instanceManager as InstanceManager).addDartCreatedInstance(longValue, WebStorage.getInstance())
                    listOf<Any?>(null)
                } catch (throwable: Throwable) {
                    if (throwable is ApiError) {
                        listOf<Any?>(throwable.code, throwable.message, throwable.details)
                    } else {
                        listOf<Any?>(
                            throwable.javaClass.simpleName,
                            throwable.toString(),
                            "Cause: ${throwable.cause}, Stacktrace: ${Log.getStackTraceString(throwable)}"
                        )
                    }
                }
                reply.reply(wrapped)
            }
        }
    }

    /**
     * Reacts to a finished task according to kind, using the target captured when the dispatcher
     * was built.
     */
    override fun onComplete(task: Task<Any>) {
        val captured = target
        when (kind) {
            // Kind 1 completes the captured intent whatever the task's outcome.
            1 -> WakefulIntents.complete(captured as Intent)
            2 -> {
                val binding = captured as PendingBinding
                binding.taskSource.trySetResult(null)
            }

            3 -> {
                val future = captured as ScheduledFuture<*>
                // Kind 3 cancels the scheduled future without interrupting it if it is already
                // running.
                future.cancel(false)
            }

            4 -> {
                val forwarder = captured as ResultForwarder
                MessagingRegistry.entries
                // Kind 4 signals only completion on success, while the other kind forwards the
                // task's result value; both pass the exception on failure.
                if (task.isSuccessful) {
                    forwarder.complete()
                } else {
                    forwarder.fail(task.exception)
                }
            }

            else -> {
                val forwarder = captured as ResultForwarder
                MessagingRegistry.entries
                if (task.isSuccessful) {
                    forwarder.completeWith(task.result)
                } else {
                    forwarder.fail(task.exception)
                }
            }
        }
    }

    /**
     * Turns a registration response bundle into a string, or throws IOException describing why no
     * usable value came back.
     */
    override fun then(task: Task<Bundle>): String {
        // getResult rethrows an IOException from the task directly, and a null bundle is treated
        // as the service being unavailable.
        val result: Bundle? = task.getResult(IOException::class.java)
        if (result == null) {
            throw IOException("SERVICE_NOT_AVAILABLE")
        }
        // A registration id takes precedence; if it is absent, the unregistered value is returned
        // instead.
        val registrationId = result.getString("registration_id")
        if (registrationId != null) {
            return registrationId
        }
        val unregistered = result.getString("unregistered")
        if (unregistered != null) {
            return unregistered
        }
        val error = result.getString("error")
        // The error value RST is turned into INSTANCE_ID_RESET, and any other error text becomes
        // the exception message.
        if ("RST" == error) {
            throw IOException("INSTANCE_ID_RESET")
        }
        if (error != null) {
            throw IOException(error)
        }
        // A bundle with none of the expected keys is logged with a stack trace and reported as
        // service unavailable.
        Log.w("FirebaseMessaging", "Unexpected response: $result", Throwable())
        throw IOException("SERVICE_NOT_AVAILABLE")
    }

    /**
     * Passes the input to the target stage function and casts its output to StageResult, so any
     * other return type fails with ClassCastException.
     */
    override fun apply(o: Any?): StageResult {
        return (target as StageFunction).invoke(o) as StageResult
    }

}
