/*
 * Follows one request through MessageCache's buffers. A pending copy is buffered in
 * pendingMessages, and a failed copy takes it out of there. The server's succeeded copy then
 * replaces the failed one and is written to the message table, and evicting the channel drops its
 * buffers entirely. Setup installs an SDK with user u1 and opens the database before the checks
 * run on a worker thread.
 */
package app.cache

import app.message2.MessageBody
import app.sdk.MessagingSdk
import app.sdk.SdkConfig
import app.user.ChatUser
import com.gamania.gim.sdk.internal.caching.db.GIMDatabase
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MessageCacheTest {
    /**
     * Every copy shares channel c1 and req_id r1, so they all count as one request; only the
     * request state and msg_id vary, with msg_id 0 by default.
     */
    private fun message(state: String, id: Long = 0): MessageBody = MessageBody(JsonParser.parseString(
        """{"type":"MESG","channel_url":"c1","channel_type":"group","req_id":"r1","msg_id":$id,"message":"hi","request_state":"$state","ts":1000}"""
    ) as JsonObject)

    @Test
    fun upsertsBufferByStatusAndWriteTheTable() {
        val context = RuntimeEnvironment.getApplication()
        MessagingSdk.instance = MessagingSdk(SdkConfig(context, "app", true))
        MessagingSdk.getInstance().config.sessionState = ChatUser(JsonParser.parseString("""{"user_id":"u1"}""") as JsonObject)
        GIMDatabase.getInstance(context)

        // Cache writes run on SDK worker threads, never on the main thread
        Executors.newSingleThreadExecutor().submit(Callable { check(context) }).get()
    }

    private fun check(context: android.content.Context) {
        // A pending copy is reported as PENDING_CREATED and buffered under its channel url.
        assertEquals(MessageSyncAction.PENDING_CREATED, MessageCache.processMessage(message("pending")).type)
        assertEquals(1, MessageCache.pendingMessages["c1"]!!.size)
        // The same req_id arriving as failed is reported as PENDING_TO_FAILED and leaves the
        // pending list empty.
        assertEquals(MessageSyncAction.PENDING_TO_FAILED, MessageCache.processMessage(message("failed")).type)
        assertTrue(MessageCache.pendingMessages["c1"]!!.isEmpty())

        // The server's copy replaces the failed one and is written to the message table
        MessageCache.instance.deleteLocalAndInsert(message("succeeded", 7))
        assertTrue(MessageCache.failedMessages["c1"]!!.isEmpty())
        // The stored row is found by the server's msg_id, 7.
        assertNotNull(GIMDatabase.getInstance(context).messageDao().getSerializedData(7))

        MessageCache.processMessage(message("pending"))
        // Eviction removes the channel's entries altogether, so both lookups give null instead of
        // an empty list.
        MessageCache.evictChannels(listOf("c1"))
        assertTrue(MessageCache.pendingMessages["c1"] == null && MessageCache.failedMessages["c1"] == null)
    }
}
