/*
 * Runs one of two group-channel operations as a task, chosen by the constructor that built it:
 * creating a group channel or fetching group channel change logs. Each constructor packs its
 * arguments into the shared fields idList, argument, query and handler, and call() casts them back
 * according to taskType. Results are written to ChannelCache and then delivered through
 * MessagingSdk.dispatch. Handled failures are dispatched as an EventResult with a numeric code
 * instead of being thrown.
 */
package app.channel

import app.exception.ApiException
import app.cache.ChannelCache
import app.chat.sync.ChannelType
import app.chat.sync.DispatchTask
import app.chat.sync.GroupChannel
import app.chat.sync.ChannelCallbacks
import app.concurrent.TaskBase
import app.event.EventResult
import app.logging.GimLogger
import app.message3.GroupChannelChangeLogsParams
import app.sdk.MessagingSdk
import chat.bridge.ChatResultHandler
import chat.sdk.GimChatClient
import com.google.gson.JsonNull
import com.google.gson.JsonPrimitive

class ChannelSyncTask : TaskBase<Any> {
    // 0: create a group channel, 1: fetch group channel change logs
    private val taskType: Int
    /**
     * Holds the custom types for change logs, or the invited user IDs for channel creation.
     */
    private val idList: List<String>?
    private val query: String
    /**
     * Holds the Long token for change logs, or the list passed as channelCustomTypes for channel
     * creation.
     */
    private val argument: Any?
    private val handler: Any?

    constructor(
        token: Long?, customTypes: List<String>?, url: String,
        handler: ChannelConfig
    ) : super(1) {
        this.taskType = 1
        this.argument = token
        this.idList = customTypes
        this.query = url
        this.handler = handler
    }

    /**
     * Builds a creation task: query holds channelId and handler holds the ChatResultHandler.
     */
    constructor(
        invitedUserIds: List<String>?, channelCustomTypes: List<String>?,
        channelId: String, resultHandler: ChatResultHandler, callbacks: ChannelCallbacks
    ) : super(1) {
        this.taskType = 0
        this.idList = invitedUserIds
        this.argument = channelCustomTypes
        this.query = channelId
        this.handler = resultHandler
    }

    override fun call(): Any {
        when (taskType) {
            0 -> {
                val resultHandler = this.handler as ChatResultHandler
                try {
                    var invitedUserIds2: List<String>? = this.idList
                    // A null or empty list becomes null, and toSet keeps the first-seen order
                    // while dropping repeats, so [a, b, a] becomes [a, b].
                    invitedUserIds2 = if (invitedUserIds2.isNullOrEmpty()) null else invitedUserIds2
                    invitedUserIds2 = invitedUserIds2?.toSet()?.toList()
                    val client = GimChatClient.getInstance()
                    // argument is passed as the first list, null as an empty one, and the
                    // deduplicated idList as the second.
                    val invitedUserIds = this.argument as List<String>? ?: emptyList()
                    val response = client.createGroupChannel(
                        invitedUserIds, invitedUserIds2,
                        this.query
                    )
                    // The channel is upserted into the cache before the result is dispatched. A
                    // cast failure here is also caught and reported with code 20.
                    val channel = ChannelCache.instance.createOrUpdateChannel(ChannelType.GROUP, response!!.asJsonObject)
                    val groupChannel = channel as GroupChannel
                    val json = response.asJsonObject
                    var isCreated: Boolean? = null
                    if (json.has("is_created")) {
                        val element = json["is_created"]
                        if (element is JsonPrimitive) {
                            // Only the exact strings "true" or "false" parse. A value such as
                            // "yes" gives null, and a null, absent or non-primitive value also
                            // ends as false when dispatched.
                            isCreated = element.asString.toBooleanStrictOrNull()
                        } else if (element !is JsonNull) {
                            GimLogger.warn(
                                "Json parse expected: " + Boolean::class.simpleName + ", actual: " + element
                            )
                        }
                    }
                    MessagingSdk.postOnThread(EventResult(resultHandler, groupChannel, isCreated ?: false))
                } catch (e: Exception) {
                    // Any non-ApiException error is wrapped in an ApiException, so the handler
                    // always receives code 20 with an ApiException.
                    val exception = when (e) {
                        is ApiException -> e
                        else -> null
                    }
                    val error = exception ?: ApiException(e)
                    MessagingSdk.postOnThread(EventResult(20, resultHandler, error))
                }
            }
            else -> {
                val config = this.handler as ChannelConfig
                val token = this.argument as Long?
                try {
                    // A negative token is rejected before any network call and reaches the handler
                    // as code 26. A null token is allowed through.
                    if (token != null && token < 0L) {
                        throw app.api.ExceptionFactory.create(
                            3,
                            null
                        )
                    }
                    // Custom types are deduplicated in first-seen order, and null stays null.
                    val customTypes = this.idList?.let { ArrayList(LinkedHashSet(it)) }
                    val params = GroupChannelChangeLogsParams(customTypes)
                    val changeLogs = GimChatClient.getInstance().getChangeLogs(
                        this.query, token,
                        params
                    )!!.asJsonObject
                    // Only ApiException is caught in this branch, so any other exception raised
                    // while reading the response leaves call() without dispatching anything.
                    val updatedGroup = changeLogs["updated"].asJsonArray
                    val updated = ArrayList<GroupChannel>()
                    for (part in updatedGroup) {
                        updated.add(GroupChannel(part))
                    }

                    // The cache is touched only when something changed, and deletions are applied
                    // after updates.
                    if (!updated.isEmpty()) {
                        ChannelCache.instance.upsertChannels(updated)
                    }

                    val deletedGroup = changeLogs["deleted"].asJsonArray
                    val deleted = ArrayList<String>()
                    for (url in deletedGroup) {
                        deleted.add(url.asString)
                    }

                    if (!deleted.isEmpty()) {
                        ChannelCache.instance.deleteChannels(deleted)
                    }

                    // has_more and next are forwarded so the receiver can request the next page
                    // with that token.
                    val hasMore = changeLogs["has_more"].asBoolean
                    val next = changeLogs["next"].asString
                    MessagingSdk.postOnThread(
                        DispatchTask(
                            config,
                            updated, deleted, hasMore, next
                        )
                    )
                } catch (e: ApiException) {
                    MessagingSdk.postOnThread(EventResult(26, config, e))
                }
            }
        }
        // Every handled path returns true, whether it succeeded or failed.
        return true
    }
}
