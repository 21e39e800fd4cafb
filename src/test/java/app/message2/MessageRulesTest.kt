/*
 * Checks a built message's send-status rules and its relation to the current user. The helper
 * wraps extra fields into a MESG element with req_id "r" from user "me". The second test sets the
 * SDK's session user and the connection session before it checks mentions, the sender and the
 * authenticated file URL.
 */
package app.message2

import app.chat.sync.ChannelType
import app.message.ClientSupport
import app.sdk.MessagingSdk
import app.session.ConnectionManager
import app.user.ChatUser
import com.google.gson.JsonParser
import com.gamania.cosmate.DartPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MessageRulesTest {
    /**
     * fields is spliced into the JSON text as it is, so it must be key/value pairs with no leading
     * or trailing comma.
     */
    private fun message(fields: String) = ClientSupport.createMessageFromElement(
        JsonParser.parseString("""{"type":"MESG","req_id":"r","user":{"user_id":"me"},$fields}""").asJsonObject,
        "ch1", ChannelType.GROUP,
    )!!

    @Before
    fun initializeSdk() {
        DartPlayer().invoke("vyin_chat", "initialize", mapOf("appId" to "app"))
    }

    @Test
    fun resendAndErrorCodeFollowTheSendStatus() {
        val offline = message(""""request_state":"failed","error_code":800200""")
        // The failed cases differ only in error_code: 800200 is resendable and auto-resent, 800120
        // is resendable but not auto-resent, and 400201 is neither.
        assertTrue(offline.isResendable() && offline.shouldAutoResend())
        val timedOut = message(""""request_state":"failed","error_code":800120""")
        assertTrue(timedOut.isResendable() && !timedOut.shouldAutoResend())
        val rejected = message(""""request_state":"failed","error_code":400201""")
        assertFalse(rejected.isResendable())
        val canceled = message(""""request_state":"canceled"""")
        assertTrue(canceled.isResendable() && !canceled.shouldAutoResend())
        val sent = message(""""request_state":"succeeded","error_code":800200""")
        // Once the request has succeeded, the error code reads 0 whatever the element said.
        assertEquals(0, sent.errorCode)
        assertFalse(sent.isResendable())
        assertEquals(SendingStatus.PENDING, ClientSupport.parseStatus("pending"))
        // parseStatus matches the lowercase string exactly; the uppercase "PENDING" falls back to
        // NONE.
        assertEquals(SendingStatus.NONE, ClientSupport.parseStatus("PENDING"))
    }

    @Test
    fun mentionsSenderAndAuthenticatedFileUrl() {
        val me = ChatUser(JsonParser.parseString("""{"user_id":"me"}""").asJsonObject)
        // The mention and sender checks below are made against this session user "me".
        MessagingSdk.getInstance().config.sessionState = me
        val toMe = ClientSupport.createMessageFromElement(JsonParser.parseString(
            """{"type":"MESG","message_id":1,"user":{"user_id":"you"},"mentioned_users":[{"user_id":"me"}]}""").asJsonObject,
            "ch1", ChannelType.GROUP)!!
        assertTrue(toMe.isMentioningCurrentUser())
        assertFalse(message(""""mention_type":"channel"""").isMentioningCurrentUser())
        assertTrue(ClientSupport.isSameUser(message(""""message_id":2"""), me))
        assertFalse(ClientSupport.isSameUser(toMe, me))

        ConnectionManager.instance.session = ConnectionManager.Session("me", "tok")
        val file = ClientSupport.createMessageFromElement(JsonParser.parseString(
            """{"type":"FILE","message_id":3,"require_auth":true,"file":{"url":"https://f/1.png"}}""").asJsonObject,
            "ch1", ChannelType.GROUP) as FileMessage
        // The file requires auth, so the session token "tok" is appended as an auth query
        // parameter.
        assertEquals("https://f/1.png?auth=tok", file.getAuthenticatedUrl())
    }
}
