/*
 * Exercises ChannelCache and UserCache together with the GIMDatabase tables. Creating a group
 * channel from JSON caches both the channel and its members. Clearing the in-memory maps and
 * reloading brings both back from the tables. Deleting the channel removes it from the map and
 * from the table. Setup resets SDK globals, installs an SDK with a signed-in user and opens the
 * database, and then the checks run on one worker thread.
 */
package app.cache

import app.chat.sync.ChannelType
import app.chat.sync.GroupChannel
import app.sdk.MessagingSdk
import app.sdk.SdkConfig
import app.sdk.resetSdkState
import app.user.ChatUser
import com.gamania.gim.sdk.internal.caching.db.GIMDatabase
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ChannelCacheTest {
    @Test
    fun upsertDeleteAndReloadFromTheDatabase() {
        // Clears globals left by earlier tests before a fresh SDK instance is installed.
        resetSdkState()
        val context = RuntimeEnvironment.getApplication()
        MessagingSdk.instance = MessagingSdk(SdkConfig(context, "app", true))
        MessagingSdk.getInstance().config.sessionState = ChatUser(JsonParser.parseString("""{"user_id":"a"}""") as JsonObject)
        GIMDatabase.getInstance(context)
        // Cache writes run on SDK worker threads, never on the main thread
        Executors.newSingleThreadExecutor().submit(Callable { check() }).get()
    }

    private fun check() {
        val json = JsonParser.parseString(
            """{"channel_url":"g1","channel_type":"group","name":"team","created_at":5,"members":[{"user_id":"a"},{"user_id":"b"}]}"""
        ) as JsonObject
        val channel = ChannelCache.instance.createOrUpdateChannel(ChannelType.GROUP, json)
        // The returned channel is the very object held in the cache, typed GroupChannel for
        // ChannelType.GROUP.
        assertTrue(channel is GroupChannel && ChannelCache.getChannel("g1") === channel)
        // The members listed in the channel JSON are cached as users as well.
        assertEquals(setOf("a", "b"), UserCache.users.keys)

        // After a restart the maps are empty; DataLoader fills them from the tables
        ChannelCache.channels.clear()
        UserCache.users.clear()
        ChannelCache.instance.loadAllChannels()
        UserCache.instance.loadAllUsers()
        assertEquals("g1", (ChannelCache.getChannel("g1") as GroupChannel).channelUrl)
        assertEquals(setOf("a", "b"), UserCache.users.keys)

        // deleteChannels reports how many channels it removed: 1 for the single url.
        assertEquals(1, ChannelCache.instance.deleteChannels(arrayListOf("g1")))
        assertNull(ChannelCache.getChannel("g1"))
        // Reloading after the delete shows the row left the table too, not just the map.
        ChannelCache.instance.loadAllChannels()
        assertNull(ChannelCache.getChannel("g1"))
    }
}
