/*
 * Keeps every known channel in a process-wide concurrent map and mirrors changes into the channel,
 * message and user tables through runDb. Upserts write the map first, then cache group members
 * into UserCache and the user table, then persist the channels whose isPersistable is true.
 * Deletes take channels out of the map unless asked to keep them, reset and re-save group channels
 * still in the map, clear their messages in memory and in the message table, and then delete the
 * channel rows. The map lives in the companion, so all instances share it.
 */
package app.cache

import app.chat.sync.BaseChannel
import app.chat.sync.ChannelDeserializer
import app.chat.sync.ChannelType
import app.chat.sync.GroupChannel
import app.chat.sync.OpenChannel
import app.logging.GimLogger
import app.sdk.MessagingSdk
import app.sync2.MessageSyncManager
import com.gamania.gim.sdk.internal.caching.db.GIMDatabase
import com.google.gson.JsonObject
import converter.ChannelConverter
import entity.ChannelEntity
import entity.UserEntity
import store.BaseStore
import task.ChannelTask
import task.ChannelUrlTask
import java.util.concurrent.ConcurrentHashMap

class ChannelCache(kind: Int) : BaseStore(kind) {

    companion object {
        @JvmField
        val instance: ChannelCache = ChannelCache(5)

        @JvmField
        val channels: ConcurrentHashMap<String, BaseChannel> = ConcurrentHashMap()

        /**
         * Returns a fresh list, so callers may change it without touching the map. The order
         * follows the map's iteration.
         */
        @JvmStatic
        fun getGroupChannels(): ArrayList<GroupChannel> {
            val arrayList = ArrayList<GroupChannel>()
            for (baseChannel in channels.values) {
                if (baseChannel is GroupChannel) {
                    arrayList.add(baseChannel)
                }
            }
            return arrayList
        }

        @JvmStatic
        fun getChannel(channelUrl: String): BaseChannel? {
            return channels[channelUrl]
        }

        @JvmStatic
        fun putChannel(baseChannel: BaseChannel) {
            GimLogger.debug("channel: $baseChannel")
            // A later put with the same url replaces the earlier channel.
            channels[baseChannel.channelUrl] = baseChannel
        }

        /** Caches the channel's members in memory and in the user table. */
        @JvmStatic
        fun cacheMembers(groupChannel: GroupChannel) {
            val members = groupChannel.members
            // The members are copied to a list first. A null or empty member set does nothing.
            val users = members?.toList()
            if (users != null && !users.isEmpty()) {
                val userCache = UserCache.instance
                GimLogger.debug("size: ${users.size}, userIds: [${users.joinToString { it.userId }}]")
                userCache.ensureCapacity(users.size)
                val userEntities = ArrayList<UserEntity>()
                for (user in users) {
                    userEntities.add(UserEntity(user.userId, ChannelDeserializer(4).encodeMessage(user)))
                    UserCache.users[user.userId] = user
                }
                if (!userEntities.isEmpty()) {
                    // Selector 4 reaches the user-upsert branch of DaoTask.
                    userCache.runDb(DaoTask(4, userEntities), false)
                }
            }
        }
    }

    /**
     * With keepMemCache the channel stays in the map and is only looked up; otherwise it is
     * removed. Messages are deleted for every channel type, but the channel row is deleted only
     * for a group channel, and that count is returned. Every other type returns 0.
     */
    fun deleteChannel(channelUrl: String, keepMemCache: Boolean): Int {
        GimLogger.debug("channel url=$channelUrl, keepMemCache=$keepMemCache")
        val channel = if (keepMemCache) channels[channelUrl] else channels.remove(channelUrl)
        val messageCache = MessageCache.instance
        GimLogger.debug("channel url: $channelUrl")
        // This runs after the removal, so only a channel kept in memory is reset and re-saved
        // here.
        instance.refreshChannels(listOf(channelUrl))
        MessageCache.evictChannels(listOf(channelUrl))
        messageCache.runDb(ChannelUrlTask(channelUrl, 6), 0, force = true)
        if (channel is GroupChannel) {
            return runDb(ChannelUrlTask(channelUrl, 5), 0, force = true)
        }
        return 0
    }

    @Suppress("UNCHECKED_CAST")
    fun deleteChannels(list: List<String>): Int {
        GimLogger.debug("channel urls=$list")
        // The list must be an ArrayList, because DaoTask takes one; any other list type throws
        // here.
        val channelUrls = list as ArrayList<String>
        for (str in channelUrls) {
            channels.remove(str)
        }
        val messageCache = MessageCache.instance
        GimLogger.debug("channel url size=${channelUrls.size}")
        instance.refreshChannels(list)
        MessageCache.evictChannels(list)
        // Selector 3 deletes the message rows for these urls. Selector 1 then deletes the channel
        // rows, and that count is returned.
        messageCache.runDb(DaoTask(3, channelUrls), 0, force = true)
        if (!channelUrls.isEmpty()) {
            return runDb(DaoTask(1, channelUrls), 0, force = true)
        }
        return 0
    }

    /**
     * Synchronized on this instance. GROUP builds a GroupChannel, and every other type builds an
     * OpenChannel.
     */
    @Synchronized
    fun createChannel(type: ChannelType, el: JsonObject): BaseChannel {
        GimLogger.debug("type=$type, el=$el")
        return when (type) {
            ChannelType.GROUP -> GroupChannel(el)
            else -> OpenChannel(el)
        }
    }

    fun refreshChannels(channelUrls: List<String>) {
        GimLogger.debug("channels size: ${channelUrls.size}")
        val groupChannels = ArrayList<GroupChannel>()
        for (channelUrl in channelUrls) {
            val channel = channels[channelUrl] as? GroupChannel
            if (channel != null) {
                groupChannels.add(channel)
            }
        }
        // Channels are collected first and then reset, before their sync state is disposed and
        // they are saved again.
        for (groupChannel in groupChannels) {
            groupChannel.resetLocalState()
        }
        MessageSyncManager.dispose(groupChannels)
        upsertChannels(groupChannels)
    }

    fun upsertChannel(baseChannel: BaseChannel): BaseChannel {
        GimLogger.debug("upsert channel[${baseChannel.channelUrl}]")
        putChannel(baseChannel)
        if (baseChannel is GroupChannel) {
            cacheMembers(baseChannel)
        }
        // A non-persistable channel is kept only in memory and returned as given. A persistable
        // one goes through runDb with ChannelTask kind 20, with the channel as the second
        // argument.
        return if (baseChannel.isPersistentGroup()) {
            runDb(ChannelTask(baseChannel, 20), baseChannel)
        } else {
            baseChannel
        }
    }

    fun createOrUpdateChannel(type: ChannelType, el: JsonObject): BaseChannel {
        GimLogger.debug("type: $type, el: $el")
        return upsertChannel(createChannel(type, el))
    }

    fun upsertChannels(list: List<BaseChannel>): Boolean {
        GimLogger.debug("channels size: ${list.size}")
        val channelEntities = ArrayList<ChannelEntity>()
        for (baseChannel in list) {
            // The entity is built before caching. Every channel enters the map, but only
            // persistable ones are written.
            val channelEntity = if (baseChannel.isPersistentGroup()) ChannelConverter.toEntity(baseChannel) else null
            putChannel(baseChannel)
            if (baseChannel is GroupChannel) {
                cacheMembers(baseChannel)
            }
            if (channelEntity != null) {
                channelEntities.add(channelEntity)
            }
        }
        if (!channelEntities.isEmpty()) {
            // Returns the DaoTask result, which is true when rows were upserted; with nothing to
            // write it returns false.
            return runDb(DaoTask(0, channelEntities), false)
        }
        return false
    }

    /** Fills the channel map (and the user cache) from the channel table. */
    fun loadAllChannels() {
        runDb(DataLoader.CHANNELS, null)
    }

    /**
     * Provides the channel dao from the app's Room database, built from the context in the SDK
     * options.
     */
    override fun database(): Any? {
        val context = MessagingSdk.getInstance().config.context
        return GIMDatabase.getInstance(context).channelDao()
    }
}
